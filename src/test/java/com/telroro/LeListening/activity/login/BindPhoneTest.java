/*
 * Exercises BindPhoneActivity against the backend store. A fresh user's ticket is put in the
 * preferences, then a number is typed, a code is requested and read back from the store, and the
 * code is submitted. The first test binds a number, opens the success screen and changes the
 * number through it. The second checks the refusals for a wrong code and for a number another user
 * already holds.
 */
package com.telroro.LeListening.activity.login;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bind a phone number to the signed-in user, then change it, with SMS codes. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        // signed in as the phone login leaves it: the account's ticket in the preferences
        mUser = mStore.newUser();
        // Only the ticket is stored here; that is what the bind screen has to act on for this
        // user.
        IELTSPreferences.getInstance().setTicket(mUser.ticket);
    }

    /** Types the number, asks for a code and waits for the "sent" toast; returns the code the SMS carried. */
    private String requestCode(Activity screen, String phone) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_phone_num)).setText(phone);
        // The toast record is cleared first, so the wait below is met only by a toast raised by
        // this request.
        ShadowToast.reset();
        tap(screen.findViewById(R.id.phone_code));
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // sentCode returns the code the store issued for that number, so no SMS is needed.
        return mStore.sentCode(phone);
    }

    /** Types the code and taps 绑定. */
    private void submit(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.et_phone_code)).setText(code);
        // Clearing here means the toasts callers wait for after submit come from this submission.
        ShadowToast.reset();
        tap(screen.findViewById(R.id.btn_login));
    }

    /** A tap as a user makes it: only on an enabled view. */
    private static void tap(View v) {
        // Asserting enabled first makes a disabled button fail the test, instead of allowing a
        // click no user could make.
        assertTrue(v.isEnabled());
        v.performClick();
    }

    private static String wrong(String code) {
        // Any code other than the real one serves: "0000" is used unless it is the real code, so a
        // real "0000" gives "1111" and a real "4821" gives "0000".
        return code.equals("0000") ? "1111" : "0000";
    }

    @Test
    public void bindsThenChangesTheNumber() throws Exception {
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        submit(bind, requestCode(bind, "13911110001"));
        waitFor(bind::isFinishing);
        assertEquals("13911110001", mUser.phone);
        Intent shown = shadowOf(bind).getNextStartedActivity();
        Activity success = Robolectric.buildActivity(BindPhoneSuccessActivity.class, shown).setup().get();
        assertEquals("13911110001", ((TextView) success.findViewById(R.id.bind_phone)).getText().toString());

        // The success screen's button opens BindPhoneActivity again; the intent it started builds
        // the change screen.
        success.findViewById(R.id.btn_edixtphone).performClick();
        Intent changeIntent = shadowOf(success).getNextStartedActivity();
        Activity change = Robolectric.buildActivity(BindPhoneActivity.class, changeIntent).setup().get();
        submit(change, requestCode(change, "13911110002"));
        waitFor(change::isFinishing);
        assertEquals("13911110002", mUser.phone);
        // The changed number comes back as the "phone" extra of the screen started on finish.
        assertEquals("13911110002", shadowOf(change).getNextStartedActivity().getStringExtra("phone"));
    }

    @Test
    public void wrongCodeAndTakenNumberAreRefused() throws Exception {
        Store.User other = mStore.newUser();
        other.phone = "13911110009";
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();

        submit(bind, wrong(requestCode(bind, "13911110003")));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Sixty seconds of looper time let the countdown end so the code button is enabled again;
        // otherwise tap's assertion would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the code button counts down first
        submit(bind, requestCode(bind, "13911110009"));
        waitFor(() -> "手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));

        // Neither refusal changed this user's phone or closed the screen.
        assertEquals("", mUser.phone);
        assertFalse(bind.isFinishing());
    }
}
