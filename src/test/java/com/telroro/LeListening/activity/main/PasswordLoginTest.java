/*
 * Signs in through LoginActivity against the Store. open launches the screen with the number in
 * the PHONENUM extra, and login types a password and clicks. The tests then check either the
 * MainActivity launch plus the session saved in IELTSPreferences, or the refusal toast. Server
 * answers are awaited, while the length check is asserted straight after the click.
 */
package com.telroro.LeListening.activity.main;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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

/** Log in with a phone number and its password (LoginActivity, opened with the number by the manifest's caller). */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    private Store mStore;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
    }

    private static Activity open(String phone) {
        // LoginActivity takes the number from this extra, not from a field the test fills.
        Intent intent = new Intent().putExtra(LoginActivity.PHONENUM, phone);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void login(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        // Clears old toasts so each wait sees only this click's answer.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void rightPasswordSignsInAndOpensTheMainScreen() throws Exception {
        Store.User u = Backend.account("13600001001", "secret01");
        Activity screen = open(u.phone);
        login(screen, "secret01");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        IELTSPreferences prefs = IELTSPreferences.getInstance();
        assertEquals(u.uid, prefs.getmCurrUid());
        assertEquals(u.token, prefs.getmCurrToken());
        assertEquals(u.phone, prefs.getTelephone());
        // Password login is recorded as login type "0".
        assertEquals("0", prefs.getmLoginType());
        // The invite code is cached per uid at sign-in and matches the Store's code for this user.
        assertEquals(mStore.inviteCodes.get(u.uid), prefs.getInviteCode(u.uid));
    }

    @Test
    public void wrongPasswordUnknownNumberAndShortPasswordAreRefused() throws Exception {
        Activity screen = open(Backend.account("13600001002", "secret02").phone);
        login(screen, "secret0X");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        screen = open("13600001009");
        login(screen, "secret09");
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        // Five characters is one short of the six minimum; the toast is there synchronously, so
        // this check runs before any request.
        login(screen, "12345");
        assertEquals("密码不能少于6个字符", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(screen).getNextStartedActivity());
        // After all three refusals nobody is signed in: the current uid stays empty.
        assertEquals("", IELTSPreferences.getInstance().getmCurrUid());
    }
}
