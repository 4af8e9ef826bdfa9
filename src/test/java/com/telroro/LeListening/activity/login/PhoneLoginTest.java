/*
 * Tests phone login on PreLoginActivity: a code is requested, read from the backend store and
 * typed in, after which the screen finishes and starts either subject choice or the main screen.
 * The static helpers waitFor, requestCode and typeCodeAndLogin are also used by other login tests.
 * waitFor polls because requests answer on background threads. A store setting changed by a test
 * is put back in a finally block.
 */
package com.telroro.LeListening.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with a phone number and an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private Store mStore;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        // Set before any login screen in these tests is built.
        IELTSPreferences.getInstance().setShowPrivacy(false);
    }

    /** Idles the main looper until the condition holds (requests run on background threads). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep and a main-looper idle are tried, about 5 s. A
        // condition that holds at once ends the loop before any sleep, and one that never holds
        // fails the final assertion.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Types the number, taps "获取验证码", waits for the SMS. */
    static Activity requestCode(String phone) throws InterruptedException {
        Activity login = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        assertTrue(login.findViewById(R.id.phone_code).isEnabled());
        login.findViewById(R.id.phone_code).performClick();
        TextView button = login.findViewById(R.id.phone_code);
        // The button reading the start of its 60-second countdown is the sign that the request
        // came back; only then is the toast checked.
        waitFor(() -> "60s重新获取".equals(button.getText().toString()));
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        return login;
    }

    /** Types the code and taps "登录". */
    static void typeCodeAndLogin(Activity login, String code) {
        ((EditText) login.findViewById(R.id.et_phone_code)).setText(code);
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void newNumberGoesToSubjectChoiceAndKnownSubjectToMain() throws Exception {
        String phone = "13700001111";
        Activity login = requestCode(phone);
        typeCodeAndLogin(login, mStore.sentCode(phone));
        waitFor(login::isFinishing);
        // A number with no user yet gets a new user without a subject, so the screen goes on to
        // subject choice.
        assertEquals(LoginTypeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Store.User user = mStore.byPhone(phone);
        IELTSPreferences prefs = IELTSPreferences.getInstance();
        assertEquals(user.uid, prefs.getmCurrUid());
        assertEquals(user.ticket, prefs.getTicket());
        assertEquals(phone, prefs.getTelephone());
        // Phone login records login type "0", and no subject code is stored yet.
        assertEquals("0", prefs.getmLoginType());
        assertEquals("", prefs.getSubjectCode());

        // A number whose user already has a subject on the server goes straight to the main screen.
        Store.User known = mStore.newUser();
        known.phone = "13700003333";
        known.subjectType = "1002";
        known.subjectName = "六级";
        // This user was given subject 1002 directly in the store, so the login copies that subject
        // into the preferences and skips subject choice.
        login = requestCode(known.phone);
        typeCodeAndLogin(login, mStore.sentCode(known.phone));
        waitFor(login::isFinishing);
        assertEquals(LeMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(known.uid, prefs.getmCurrUid());
        assertEquals("1002", prefs.getSubjectCode());
        assertEquals("六级", prefs.getSubjectName());
    }

    @Test
    public void wrongOrExpiredCodeShowsItsToast() throws Exception {
        String phone = "13700002222";
        Activity login = requestCode(phone);
        String right = mStore.sentCode(phone);
        // The wrong code is "0000" unless that is the real code, in which case it is "1111".
        typeCodeAndLogin(login, right.equals("0000") ? "1111" : "0000");
        waitFor(() -> "验证码不正确".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());

        // (a code asked for again within 5 s is the app's cached reply, so the expired one goes to another number)
        String other = "13700004444";
        long lifetime = mStore.codeLifetimeMillis;
        // A lifetime of -1 ms makes the code already expired when it is checked. The old value is
        // restored in finally, even if a wait fails.
        mStore.codeLifetimeMillis = -1;
        try {
            login = requestCode(other);
            typeCodeAndLogin(login, mStore.sentCode(other));
            waitFor(() -> "验证码超时".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        } finally {
            mStore.codeLifetimeMillis = lifetime;
        }
        assertFalse(login.isFinishing());
        // A failed login leaves no user for either number and no uid in the preferences.
        assertNull(mStore.byPhone(phone));
        assertNull(mStore.byPhone(other));
        assertEquals("", IELTSPreferences.getInstance().getmCurrUid());
    }

    @Test
    public void numberThatIsNotMobileCannotAskForACodeOrLogIn() {
        // "12345678901" is refused as not mobile, so both buttons stay disabled even though a
        // four-digit code is typed.
        Activity login = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("12345678901");
        ((EditText) login.findViewById(R.id.et_phone_code)).setText("1234");
        assertFalse(login.findViewById(R.id.phone_code).isEnabled());
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
    }
}
