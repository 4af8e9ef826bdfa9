/*
 * Drives the two-screen password reset against the backend's Store. requestCode opens
 * ForgetPwdActivity and waits for the SMS countdown, and next types a code and clicks on. The
 * tests then read the Store's sent codes and stored passwords to check the outcome. The success
 * path hands the Intent that ForgetPwdActivity starts to a real ModifyPwdActivity, then feeds its
 * result code back so the first screen closes. The failure path checks that a wrong code or an
 * unregistered number stops before the second screen and leaves the old password in place.
 */
package com.telroro.LeListening.activity.main;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import backend.Store;
import com.drasato.ielts.tools.CodeUtil;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password: number and SMS code (ForgetPwdActivity), then the new password (ModifyPwdActivity). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * The backend's Store, read for the code sent to a number and for the encoded password kept
     * per uid.
     */
    private Store mStore;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
    }

    /** Opens the screen, types the number and asks for a code: the button counts down once it is sent. */
    private static Activity requestCode(String phone) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone_num)).setText(phone);
        TextView button = screen.findViewById(R.id.btn_get_code);
        button.performClick();
        // The countdown text shows the request has been answered, so the Store holds the code by
        // the time the caller reads it with sentCode.
        waitFor(() -> button.getText().toString().endsWith("秒后重新获取"));
        return screen;
    }

    private static void next(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        // Clearing earlier toasts lets the callers' waits match only the toast this click
        // produces.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void codeThenNewPasswordReplacesTheOldOne() throws Exception {
        Store.User u = Backend.account("13600003001", "oldpass1");
        Activity forget = requestCode(u.phone);
        next(forget, mStore.sentCode(u.phone));
        // Peeking leaves the started Intent in place; the next line takes it for reuse as the new
        // screen's launch Intent.
        waitFor(() -> shadowOf(forget).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(forget).getNextStartedActivityForResult().intent;
        assertEquals(u.phone, intent.getStringExtra(ModifyPwdActivity.PHONE_NUM));

        Activity modify = Robolectric.buildActivity(ModifyPwdActivity.class, intent).setup().get();
        ((EditText) modify.findViewById(R.id.et_password)).setText("newpass1");
        ((EditText) modify.findViewById(R.id.et_repassword)).setText("newpass1");
        modify.findViewById(R.id.btn_done).performClick();
        waitFor(modify::isFinishing);
        assertEquals(ForgetPwdActivity.SUCCESS_CODE, shadowOf(modify).getResultCode());
        // The Store keeps passwords in CodeUtil.Encode form, so the new password is compared
        // encoded.
        assertEquals(CodeUtil.Encode("newpass1"), mStore.passwords.get(u.uid));

        // Passes the new screen's result (SUCCESS_CODE) back to the first screen, which finishes
        // on it.
        shadowOf(forget).receiveResult(intent, shadowOf(modify).getResultCode(), null);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void wrongCodeAndUnknownNumberGoNoFurther() throws Exception {
        Store.User u = Backend.account("13600003002", "oldpass2");
        Activity forget = requestCode(u.phone);
        String right = mStore.sentCode(u.phone);
        // Picks a code that differs from the one sent: "1111" when the real one is "0000", else
        // "0000".
        next(forget, right.equals("0000") ? "1111" : "0000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forget).getNextStartedActivityForResult());

        String unknown = "13600003009";
        forget = requestCode(unknown);
        // The code request goes through for an unregistered number too; the refusal only comes on
        // the next step.
        next(forget, mStore.sentCode(unknown));
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forget).getNextStartedActivityForResult());

        // Neither failed attempt changed the stored password.
        assertEquals(CodeUtil.Encode("oldpass2"), mStore.passwords.get(u.uid));
    }
}
