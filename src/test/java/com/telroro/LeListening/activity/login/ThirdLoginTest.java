/*
 * Checks third-party login on PreLoginActivity: only Weibo is offered. Tapping it finishes the
 * screen and leads to a store user for the Weibo openid. The preferences are then filled with that
 * user's uid and ticket, login type "3" and no phone. The next screen depends on whether that user
 * has a subject.
 */
package com.telroro.LeListening.activity.login;

import static com.telroro.LeListening.activity.login.PhoneLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in with WeChat, QQ or Weibo through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started before each test.
        Backend.start(0);
        IELTSPreferences.getInstance().setShowPrivacy(false);
    }

    @Test
    public void weiboLogsInAndNotInstalledPlatformsAreHidden() throws Exception {
        Store store = Backend.server().getStore();
        Activity login = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        // The stand-in reports WeChat and QQ as not installed: the app offers only Weibo.
        assertEquals(View.GONE, login.findViewById(R.id.tv_login_wechat).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tv_login_qq).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login_weibo).getVisibility());

        login.findViewById(R.id.tv_login_weibo).performClick();
        waitFor(login::isFinishing);
        // The store keys third-party users by platform name and openid; this pair is the one the
        // Weibo login produced.
        Store.User user = store.byOpenid("Weibo", "sina_uid");
        assertEquals("SINA用户", user.nickname);
        IELTSPreferences prefs = IELTSPreferences.getInstance();
        assertEquals(user.uid, prefs.getmCurrUid());
        assertEquals(user.ticket, prefs.getTicket());
        assertEquals("3", prefs.getmLoginType());
        assertEquals("", prefs.getTelephone());
        String next = shadowOf(login).getNextStartedActivity().getComponent().getClassName();
        // A user without a subject goes to LoginTypeActivity and any other to LeMainActivity.
        assertEquals(user.subjectType.isEmpty() ? LoginTypeActivity.class.getName() : LeMainActivity.class.getName(), next);
    }
}
