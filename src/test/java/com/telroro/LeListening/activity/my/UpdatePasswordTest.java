/*
 * Checks password changes against the in-process Backend server. setUp gives the signed-in user a
 * phone number and an encoded old password in the Store. Each test fills the three fields through
 * change, then reads the outcome from the Store, the toasts, the started activity and the saved
 * uid.
 */
package com.telroro.LeListening.activity.my;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import backend.Store;
import com.drasato.ielts.tools.CodeUtil;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change the password of the signed-in account (UpdatePasswordActivity); the app then signs out. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
        mUser.phone = "13600004001";
        // The password is stored encoded, matching the CodeUtil-encoded values the assertions
        // compare.
        mStore.passwords.put(mUser.uid, CodeUtil.Encode("oldpass1"));
    }

    private static void change(Activity screen, String old, String password, String again) {
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(password);
        ((EditText) screen.findViewById(R.id.et_renew_pwd)).setText(again);
        // Resetting the toast first keeps an earlier toast from satisfying the next wait or
        // assertion.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void newPasswordIsStoredAndTheUserSignsInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        change(screen, "oldpass1", "newpass1", "newpass1");
        // The login screen is started only after the server's answer, so the test waits for the
        // application-level shadow to record it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PreLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CodeUtil.Encode("newpass1"), mStore.passwords.get(mUser.uid));
        // Signing out clears the current uid to the empty string.
        assertEquals("", IELTSPreferences.getInstance().getmCurrUid());
    }

    @Test
    public void wrongOldPasswordAndUnequalNewOnesAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        change(screen, "oldpassX", "newpass2", "newpass2");
        // The old password is checked by the server, so its refusal arrives later and has to be
        // waited for.
        waitFor(() -> "原始密码错误".equals(ShadowToast.getTextOfLatestToast()));

        change(screen, "oldpass1", "newpass2", "newpass3");
        // Unequal new passwords are caught on the screen itself, so this toast is already there
        // without waiting.
        assertEquals("输入新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(CodeUtil.Encode("oldpass1"), mStore.passwords.get(mUser.uid));
        // Neither refusal signs the user out: the current uid is still this user's.
        assertEquals(mUser.uid, IELTSPreferences.getInstance().getmCurrUid());
    }
}
