/*
 * Checks the "my" page against the in-process backend. The home screen's avatar opens the page,
 * which fills in the nickname, today's listening time and the unread dot from server data, and
 * each of its rows starts its own screen. setUp signs a user in, stores its ticket and a login
 * type in the preferences and drops the HTTP layer's cached GET replies. forgetRepliesOfGets does
 * the same job for ProfileTest. The second test covers an account with a bound phone, then a
 * profile request that fails.
 */
package com.telroro.LeListening.activity.lemy;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.activity.lemessage.MessageActivity;
import com.telroro.LeListening.activity.lesetting.AboutActivity;
import com.telroro.LeListening.activity.lesetting.CustomFeedBackActivity;
import com.telroro.LeListening.activity.login.BindPhoneActivity;
import com.lidroid.xutils.HttpUtils;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "my" page shows the profile, today's study time and the unread dot, and its rows open the screens. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
        IELTSPreferences prefs = IELTSPreferences.getInstance();
        prefs.setTicket(mUser.ticket);
        prefs.setmLoginType("3");
        forgetRepliesOfGets();
    }

    /**
     * The app's HTTP layer answers a GET of the same URL from memory for 5 s, and the profile URL is the same for
     * every user: start each request afresh, as after a restart of the app.
     */
    static void forgetRepliesOfGets() throws Exception {
        // The cache is a private static map inside HttpUtils, reached by reflection; get(null)
        // reads the static field, and if the field were renamed, setUp would throw
        // NoSuchFieldException.
        Field cache = HttpUtils.class.getDeclaredField("sHttpCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileStudyTimeAndUnreadNotices() throws Exception {
        // That is 1510 seconds of listening; the label checked below reads 25 minutes, so the
        // extra 10 seconds are not shown.
        mStore.addListenSeconds(mUser.uid, 25 * 60 + 10);
        // the avatar on the home screen opens the page
        IELTSPreferences.getInstance().setCurrentTypeNameAndCode("四级", "1001");
        // LeMainActivity is built with the current type set on the line above, then its avatar
        // click is captured as an intent.
        Activity home = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        home.findViewById(R.id.user_ic).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(LeMyActivity.class.getName(), open.getComponent().getClassName());
        // The page is built from the captured intent, so it starts with whatever extras the home
        // screen passed.
        Activity my = Robolectric.buildActivity(LeMyActivity.class, open).setup().get();
        // These views fill in after background requests, so each is awaited rather than asserted
        // straight after setup.
        waitFor(() -> text(my, R.id.user_name).equals(mUser.nickname));
        waitFor(() -> text(my, R.id.learn_time).equals("学习时长 25 分钟"));
        waitFor(() -> my.findViewById(R.id.message_tip).getVisibility() == View.VISIBLE);
        // The user from setUp gets the bind-phone button; the second test gives the user a phone
        // and expects the button hidden.
        assertEquals(View.VISIBLE, my.findViewById(R.id.bind_phone).getVisibility());

        // each row opens its screen
        assertOpens(my, R.id.right_menue, MessageActivity.class);
        assertOpens(my, R.id.user_ic_rl, PersionInfoActivity.class);
        assertOpens(my, R.id.collect_file, CollectFileActivity.class);
        assertOpens(my, R.id.recent_play, RecentPlayedActivity.class);
        assertOpens(my, R.id.online_download, DownloadAlbumFileActivity.class);
        assertOpens(my, R.id.feed_back, CustomFeedBackActivity.class);
        assertOpens(my, R.id.aboult_leting_ll, AboutActivity.class);
        assertOpens(my, R.id.bind_phone, BindPhoneActivity.class);
        my.findViewById(R.id.actionbar_back).performClick();
        assertTrue(my.isFinishing());
    }

    private static void assertOpens(Activity my, int row, Class<?> screen) {
        my.findViewById(row).performClick();
        // Each click queues one started intent and this call pops it, so rows are checked one at a
        // time; a row that starts nothing yields null and fails on getComponent.
        Intent started = shadowOf(my).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void boundPhoneHidesTheButtonAndAFailedProfileShowsTheLastOne() throws Exception {
        // The phone is set on the server's own user object, so the next profile reply carries a
        // bound phone.
        mUser.phone = "13922220001";
        Activity my = Robolectric.buildActivity(LeMyActivity.class).setup().get();
        waitFor(() -> my.findViewById(R.id.bind_phone).getVisibility() == View.GONE);
        String shown = mUser.nickname;

        // signed in with a ticket the server doesn't know: the profile request fails and the cached one is shown
        Store.User other = Backend.signedInUser();
        // The server does not recognise this ticket, so the profile request fails.
        IELTSPreferences.getInstance().setTicket("tc-unknown");
        // Otherwise the first activity's reply for the same profile URL would be reused, and the
        // failing request would never be sent.
        forgetRepliesOfGets();
        Activity again = Robolectric.buildActivity(LeMyActivity.class).setup().get();
        // The name from the earlier successful load is expected, and the bind button stays hidden
        // as it was after that load.
        waitFor(() -> text(again, R.id.user_name).equals(shown));
        assertEquals(View.GONE, again.findViewById(R.id.bind_phone).getVisibility());
    }
}
