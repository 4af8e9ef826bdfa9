/*
 * Drives the two phone-binding screens under Robolectric against the in-process Backend server,
 * whose Store records the SMS codes it sends, the users and their encoded passwords. Each test
 * types a number on the first screen, which opens the second for a result. The second screen sends
 * a code, and the test reads that code back from the Store and submits it with a password. Helpers
 * reset the toast before each tap, so a later wait or assertion sees only the toast that tap
 * caused.
 */
package com.telroro.LeListening.activity.my;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Bind a phone number to the signed-in account with an SMS code and a password: the number
 * (ResetTelephoneActivity), then the code and password (ResetTelephonePasswordActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ResetTelephoneTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser(); // signed in without a number, as after a WeChat/QQ/Weibo login
    }

    /**
     * Reads the title text from the action bar's custom view rather than from the activity's own
     * title.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.custom_tv_title)).getText().toString();
    }

    /** Types the number on the first screen and taps 下一步. */
    private static void enterNumber(Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.et_phone_num)).setText(phone);
        ShadowToast.reset();
        screen.findViewById(R.id.btn_login).performClick();
    }

    /** The screen the first one opens for its result. */
    private static Intent opened(Activity first) throws InterruptedException {
        // The start is recorded asynchronously, so peek without consuming it until it appears.
        // Then take it off the queue so a later check starts empty.
        waitFor(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
        return shadowOf(first).getNextStartedActivityForResult().intent;
    }

    /** Opens the second screen and asks for a code: the button counts down once it is sent. */
    private static Activity openCodeScreen(Intent intent) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(ResetTelephonePasswordActivity.class, intent).setup().get();
        TextView button = screen.findViewById(R.id.btn_get_code);
        button.performClick();
        // The countdown suffix is the sign that the code was sent, so sentCode can read it from
        // the Store once this wait returns.
        waitFor(() -> button.getText().toString().endsWith("秒后重新获取"));
        return screen;
    }

    private static void submit(Activity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.et_verify_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_repassword)).setText(password);
        ShadowToast.reset();
        screen.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void numberAndPasswordAreBoundWithTheSmsCode() throws Exception {
        String phone = "13600005001";
        Activity first = Robolectric.buildActivity(ResetTelephoneActivity.class).setup().get();
        assertEquals("绑定手机号", title(first));
        enterNumber(first, phone);
        Intent intent = opened(first);
        Activity second = openCodeScreen(intent);
        assertEquals("绑定手机号", title(second));

        // The code comes from the Store's record of what it sent to this number, so no real SMS is
        // involved.
        submit(second, mStore.sentCode(phone), "bindpass1");
        waitFor(second::isFinishing);
        assertEquals("手机号码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, mUser.phone);
        // The Store keeps the password in its CodeUtil-encoded form, so the expected value is
        // encoded the same way.
        assertEquals(CodeUtil.Encode("bindpass1"), mStore.passwords.get(mUser.uid));

        ShadowActivity shadow = shadowOf(second);
        // The first screen learns of success only through its activity result, so the second
        // screen's result code and intent are handed back to it by hand. After that the first
        // screen finishes.
        shadowOf(first).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(first.isFinishing());
    }

    @Test
    public void registeredNumberAndWrongCodeAreRefused() throws Exception {
        Store.User owner = mStore.newUser();
        owner.phone = "13600005002";
        // Passing a current number in TELEPHONE_NUM switches the first screen from binding to
        // changing, as its title shows.
        Activity first = Robolectric.buildActivity(ResetTelephoneActivity.class,
                new Intent().putExtra(ResetTelephoneActivity.TELEPHONE_NUM, "13600005000")).setup().get();
        assertEquals("修改手机号", title(first));
        enterNumber(first, owner.phone);
        // A number already held by another user is refused with a toast, and no second screen is
        // started.
        waitFor(() -> "此手机号码已注册，请更换手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(first).getNextStartedActivityForResult());

        String phone = "13600005003";
        enterNumber(first, phone);
        Activity second = openCodeScreen(opened(first));
        String right = mStore.sentCode(phone);
        // Chooses a code sure to differ from the one sent: if the Store sent 0000 the test types
        // 1111, otherwise it types 0000.
        submit(second, right.equals("0000") ? "1111" : "0000", "bindpass2");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        // A refused code leaves the account untouched: the phone stays the empty string and no
        // password is stored.
        assertEquals("", mUser.phone);
        assertNull(mStore.passwords.get(mUser.uid));
    }
}
