/*
 * Binds third-party accounts to a signed-in user through the profile screen. setUp gives the user
 * a WeChat openid and sets the ticket and login type before any screen opens. The test then makes
 * sure another store user owns the Weibo openid "sina_uid". It opens the bind screen from the
 * profile and binds QQ, which succeeds. It then tries Weibo, which the backend refuses. Each
 * outcome is checked twice: on the screen's label and enabled state, and in the user's openids map
 * in the store.
 */
package com.telroro.LeListening.activity.lemy;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bind a QQ account to the signed-in user; a Weibo account another user has is refused. */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
        // A Weixin entry in the user's openids makes the bind screen show WeChat as already bound,
        // with its row disabled.
        mUser.openids.put("Weixin", "wx-" + mUser.uid);
        IELTSPreferences prefs = IELTSPreferences.getInstance();
        prefs.setTicket(mUser.ticket);
        prefs.setmLoginType("2");
        MyPageTest.forgetRepliesOfGets();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsQqAndRefusesAWeiboAccountOfAnotherUser() throws Exception {
        // the sign-in stand-in's Weibo account belongs to someone else, as a Weibo login leaves it
        if (mStore.byOpenid("Weibo", "sina_uid") == null) {
            Store.User weibo = mStore.newUser();
            weibo.nickname = "SINA用户";
            weibo.openids.put("Weibo", "sina_uid");
        }

        Activity profile = Robolectric.buildActivity(PersionInfoActivity.class).setup().get();
        // Waiting for the nickname confirms the profile has loaded its data before its third-party
        // row is tapped.
        waitFor(() -> text(profile, R.id.user_name).equals(mUser.nickname));
        profile.findViewById(R.id.thired_ll).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        Activity bind = Robolectric.buildActivity(ThirdBindActivity.class, open).setup().get();
        // WeChat is bound already
        assertEquals("已绑定", text(bind, R.id.weixinTv));
        assertFalse(bind.findViewById(R.id.weixin_ll).isEnabled());

        bind.findViewById(R.id.qq_ll).performClick();
        // The label changes only after the backend answers, so the test waits for it before
        // checking the row and the store.
        waitFor(() -> text(bind, R.id.QQTv).equals("已绑定"));
        assertFalse(bind.findViewById(R.id.qq_ll).isEnabled());
        // The QQ openid "qzone_openid" is written into the user's map on the backend, not only
        // shown on screen.
        assertEquals("qzone_openid", mUser.openids.get("QQ"));

        bind.findViewById(R.id.weibo_ll).performClick();
        waitFor(() -> "用户已被绑定或请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("去绑定", text(bind, R.id.weiboTv));
        assertTrue(bind.findViewById(R.id.weibo_ll).isEnabled());
        // After the refusal the toast appears, the row stays enabled with its unbound label, and
        // no Weibo entry is added for this user.
        assertFalse(mUser.openids.containsKey("Weibo"));
    }
}
