/*
 * Registers a number through RegistActivity against the Store. openAndRequestCode launches the
 * screen with the number and waits for the SMS countdown, and submit fills the code and the
 * password twice and clicks next. The tests read the Store for the code sent and the account
 * created. The success test also follows both agreement links into WebViewActivity, then checks
 * the jump to PreExamInfoActivity, the encoded password and the saved session. The failure test
 * covers a wrong code, an unticked agreement box and a number that already has an account.
 */
package com.telroro.LeListening.activity.main;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import backend.Store;
import com.drasato.ielts.tools.CodeUtil;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.WebViewActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register a number (RegistActivity, opened with the number) with an SMS code and a password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private Store mStore;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
    }

    /** Opens the screen for the number and asks for a code: the button counts down once it is sent. */
    private static Activity openAndRequestCode(String phone) throws InterruptedException {
        // The number comes in the PHONENUM extra; the test fills no phone field.
        Intent intent = new Intent().putExtra(RegistActivity.PHONENUM, phone);
        Activity screen = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        TextView button = screen.findViewById(R.id.btn_get_code);
        button.performClick();
        // Once the countdown shows, the Store holds the sent code for the caller to read.
        waitFor(() -> button.getText().toString().endsWith("秒后重新获取"));
        return screen;
    }

    private static void submit(Activity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.et_verify_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_repassword)).setText(password);
        // Toasts from earlier steps are cleared so waits and asserts see only this submit's
        // answer.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_next).performClick();
    }

    /**
     * Returns a code that always differs from the given one: "1111" for "0000", "0000" for
     * anything else.
     */
    private static String wrong(String code) {
        return code.equals("0000") ? "1111" : "0000";
    }

    @Test
    public void registersWithTheSmsCodeAndGoesToExamInfo() throws Exception {
        String phone = "13600002001";
        Activity screen = openAndRequestCode(phone);

        // the agreement links open their pages
        screen.findViewById(R.id.tv_user_agreement).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://app.example/Apps/appios/registprotocol_2.html", page.getStringExtra("url"));
        // Building WebViewActivity from the captured Intent checks both the page title and the URL
        // its WebView loads.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("用户注册协议", ((TextView) web.getActionBar().getCustomView().findViewById(R.id.custom_tv_title)).getText().toString());
        assertEquals("http://app.example/Apps/appios/registprotocol_2.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.cw_show)).getLastLoadedUrl());
        screen.findViewById(R.id.tv_disclaimer).performClick();
        assertEquals("http://app.example/Apps/appios/exemptionprotocol_2.html", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));

        submit(screen, mStore.sentCode(phone), "newpass1");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PreExamInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        Store.User u = mStore.byPhone(phone);
        // The Store keeps the password in CodeUtil.Encode form.
        assertEquals(CodeUtil.Encode("newpass1"), mStore.passwords.get(u.uid));
        assertEquals(u.uid, IELTSPreferences.getInstance().getmCurrUid());
        assertEquals(u.token, IELTSPreferences.getInstance().getmCurrToken());
    }

    @Test
    public void wrongCodeTakenNumberAndUnreadAgreementAreRefused() throws Exception {
        String phone = "13600002002";
        Activity screen = openAndRequestCode(phone);
        submit(screen, wrong(mStore.sentCode(phone)), "newpass2");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code creates no account for the number.
        assertNull(mStore.byPhone(phone));

        ((CheckBox) screen.findViewById(R.id.cb_read_done)).setChecked(false);
        submit(screen, mStore.sentCode(phone), "newpass2");
        // With the box unticked the refusal comes straight after the click, even with the right
        // code, so it is checked before any request.
        assertEquals("请同意用户注册协议", ShadowToast.getTextOfLatestToast());

        Store.User taken = mStore.newUser();
        // Giving a new Store user this phone number makes the number taken before anyone tries to
        // register it.
        taken.phone = "13600002003";
        screen = openAndRequestCode(taken.phone);
        submit(screen, mStore.sentCode(taken.phone), "newpass3");
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(screen).getNextStartedActivity());
        // No screen was started and nobody is signed in after any of the refusals.
        assertEquals("", IELTSPreferences.getInstance().getmCurrUid());
    }
}
