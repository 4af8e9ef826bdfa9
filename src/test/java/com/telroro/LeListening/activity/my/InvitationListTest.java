/*
 * Checks the list of users whose invitation record points to the signed-in user, and sharing that
 * user's code. Helper users are added straight into the server's store with a nickname, a credit
 * count and an inviter, then the list screen is built and its rows are read back. One test covers
 * listing, opening a friend's home page and a share that ends in a success toast; the other checks
 * the empty picture when nobody was invited.
 */
package com.telroro.LeListening.activity.my;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import backend.Store;
import com.custom.umeng.view.CustomUmengView;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The friends who entered my invitation code (InvitationListActivity), and sharing the code. */
@RunWith(RobolectricTestRunner.class)
public class InvitationListTest {

    private Store mStore;
    private Store.User mMe;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mMe = Backend.signedInUser();
        // The code is stored in preferences for the signed-in uid before any screen is built, as a
        // login would leave it.
        IELTSPreferences.getInstance().setInviteCode(mMe.uid, "K7PQ"); // given at login
    }

    /**
     * Creates a new store user whose inviter is the given user, setting the nickname and the
     * credit count under the new uid; the store maps are written directly, so the screen sees them
     * on its next load.
     */
    private Store.User invitedBy(Store.User inviter, String name, int credits) {
        Store.User u = mStore.newUser();
        u.nickname = name;
        mStore.credits.put(u.uid, credits);
        mStore.invitedBy.put(u.uid, inviter.uid);
        return u;
    }

    /**
     * Rows without the given view return null from findViewById and are skipped, so the result
     * holds only rows that carry that text.
     */
    private static List<String> rows(AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    @Test
    public void invitedFriendsAreListedOpenTheirHomePagesAndTheCodeIsShared() throws Exception {
        Store.User li = invitedBy(mMe, "小李", 30);
        // An empty nickname is expected to show as the anonymous label in the list.
        invitedBy(mMe, "", 12);
        // This user's inviter is a fresh user, not the signed-in one, so it must be left out and
        // the list holds exactly two rows.
        invitedBy(mStore.newUser(), "别人邀请的", 50);
        Activity invitations = Robolectric.buildActivity(InvitationListActivity.class).setup().get();
        AbsListView list = invitations.findViewById(R.id.bottom_load_more);
        waitFor(() -> rows(list, R.id.tv_student_list_name).size() == 2);
        assertEquals(List.of("小李", "匿名用户"), rows(list, R.id.tv_student_list_name));
        assertEquals(List.of("30学分", "12学分"), rows(list, R.id.tv_student_list_credits));
        // The empty picture stays hidden while the list has rows.
        assertEquals(View.GONE, invitations.findViewById(R.id.iv_null).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The row click starts the home page; the intent carries the friend's uid and nickname
        // under the home page's extra keys.
        Intent home = shadowOf(invitations).getNextStartedActivity();
        assertEquals(HomePageNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(li.uid, home.getStringExtra(HomePageNewActivity.HOME_UID));
        assertEquals("小李", home.getStringExtra(HomePageNewActivity.HOME_NAME));

        invitations.findViewById(R.id.ll_invitation_list_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof CustomUmengView && share.isShowing());
        // Picking a share target is expected to raise the success toast and then close the share
        // dialog.
        share.findViewById(R.id.tv_share_weibo).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!share.isShowing());
    }

    @Test
    public void noFriendsYetShowsTheEmptyPicture() throws Exception {
        Activity invitations = Robolectric.buildActivity(InvitationListActivity.class).setup().get();
        // With no invited users the empty picture turns visible once the load ends, and the list
        // shows no name rows.
        waitFor(() -> invitations.findViewById(R.id.iv_null).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), rows(invitations.findViewById(R.id.bottom_load_more), R.id.tv_student_list_name));
    }
}
