/*
 * Checks the profile screens and their editors against the server's store. setUp writes the
 * signed-in user's phone, nickname and profile fields into the store, and each test builds a
 * screen and waits for those values. Text editors are opened from the intent the profile screen
 * started, filled and confirmed; date and option pickers are driven by turning their wheels and
 * tapping OK. After each edit the test checks the toast, the shown text and the stored value, and
 * the last test checks that a refused account leaves the nickname unchanged.
 */
package com.telroro.LeListening.activity.my;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import backend.Store;
import com.drasato.ielts.dialog.CustomDatePickerDialog;
import com.drasato.ielts.dialog.CustomTxtPickerDialog;
import com.drasato.ielts.view.wheel.AbstractWheel;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile (PersonActivity, PersonalInfoActivity) and its editors: nickname, signature, date and text pickers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
        // An 11-digit number, so the profile can show it masked.
        mUser.phone = "13812345678";
        mUser.nickname = "小明";
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("BIRTHDAY", "1998-05-20");
        fields.put("SEX", "1");
        fields.put("CONSTELLATION", "双子座");
        fields.put("ADDRESS", "每天听一篇");
        // The profile fields are stored under the user's uid; SEX "1" is shown as 女 and the
        // signature is kept under the ADDRESS key.
        mStore.profiles.put(mUser.uid, fields);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Turns a wheel of the latest dialog to the item, as the user's scroll does, and confirms. */
    private static void pick(Dialog dialog, int[] wheels, int[] items) {
        // Wheels and items are paired by index, so both arrays must have the same length; a
        // shorter items array throws.
        for (int i = 0; i < wheels.length; i++) ((AbstractWheel) dialog.findViewById(wheels[i])).setCurrentItem(items[i]);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    /** Starts the editor the profile started, types the text and taps "确定". */
    private static Activity edit(Activity profile, Class<?> editor, int field, String text) {
        // The intent is read from the profile screen, so the click that starts the editor must
        // come before this call.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        // asSubclass lets one helper build any editor type passed in as a Class.
        Activity edit = Robolectric.buildActivity(editor.asSubclass(Activity.class), intent).setup().get();
        ((EditText) edit.findViewById(field)).setText(text);
        edit.findViewById(R.id.custom_iv_right_holder).performClick();
        return edit;
    }

    @Test
    public void profileShowsTheAccountAndEditsEachField() throws Exception {
        Activity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        waitFor(() -> text(person, R.id.tv_nickname_content).equals("小明"));
        // The phone is masked to its first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", text(person, R.id.tv_telephone_content));
        assertEquals("1998-05-20", text(person, R.id.tv_birthday_content));
        assertEquals("女", text(person, R.id.tv_gender_content));
        assertEquals("双子座", text(person, R.id.tv_constellation_content));

        person.findViewById(R.id.ll_nickname).performClick();
        Activity nickname = edit(person, EditNickNameActivity.class, R.id.et_nickname, "小红");
        waitFor(nickname::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小红", mUser.nickname);
        assertEquals("小红", IELTSPreferences.getInstance().getNickName());

        person.findViewById(R.id.ll_birthday).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        assertTrue(date instanceof CustomDatePickerDialog);
        // The year wheel starts at 1949, so index 51 is 2000; month index 1 is February and day
        // index 28 is the 29th, which exists because 2000 is a leap year.
        pick(date, new int[]{R.id.year, R.id.month, R.id.day}, new int[]{2000 - 1949, 1, 28});
        waitFor(() -> "生日修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2000-02-29", text(person, R.id.tv_birthday_content));
        assertEquals("2000-02-29", mStore.profiles.get(mUser.uid).get("BIRTHDAY"));

        person.findViewById(R.id.ll_gender).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        assertTrue(gender instanceof CustomTxtPickerDialog);
        // The gender wheel opens on the value shown, index 1 for 女; picking index 0 stores SEX as
        // "0" and shows 男.
        assertEquals(1, ((AbstractWheel) gender.findViewById(R.id.wv_txt)).getCurrentItem()); // on 女, as shown
        pick(gender, new int[]{R.id.wv_txt}, new int[]{0});
        waitFor(() -> "性别修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("男", text(person, R.id.tv_gender_content));
        assertEquals("0", mStore.profiles.get(mUser.uid).get("SEX"));

        person.findViewById(R.id.ll_constellation).performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        // The sign wheel opens on the stored sign at index 4; index 11 is the last sign, 魔羯座.
        assertEquals(4, ((AbstractWheel) sign.findViewById(R.id.wv_txt)).getCurrentItem()); // 双子座
        pick(sign, new int[]{R.id.wv_txt}, new int[]{11});
        waitFor(() -> "星座修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("魔羯座", text(person, R.id.tv_constellation_content));
        assertEquals("魔羯座", mStore.profiles.get(mUser.uid).get("CONSTELLATION"));
    }

    @Test
    public void aLoginShorterThanAPhoneNumberIsShownAsItIs() throws Exception {
        // A login shorter than a phone number is shown unmasked on both screens.
        mUser.phone = "qq1234";
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor(() -> text(info, R.id.tv_telephone_content).equals("qq1234"));
        Activity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        waitFor(() -> text(person, R.id.tv_telephone_content).equals("qq1234"));
    }

    @Test
    public void signatureIsEditedFromThePersonalInfoScreen() throws Exception {
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor(() -> text(info, R.id.tv_signature_content).equals("每天听一篇"));
        info.findViewById(R.id.ll_signature).performClick();
        // The signature editor is started from the personal info screen and saves into the ADDRESS
        // field.
        Activity signature = edit(info, EditSignatureActivity.class, R.id.et_signature, "目标雅思听力 8 分");
        waitFor(signature::isFinishing);
        assertEquals("个性签名修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("目标雅思听力 8 分", mStore.profiles.get(mUser.uid).get("ADDRESS"));
    }

    @Test
    public void emptyNicknameAndRefusedEditsAreTold() throws Exception {
        // Without the user in the store the server refuses every request, starting with the
        // profile load.
        mStore.users.remove(mUser); // an account the server no longer has
        Activity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        person.findViewById(R.id.ll_nickname).performClick();
        // Whitespace-only input is refused on the spot with the empty-nickname toast, and the
        // editor stays open for the next try.
        Activity nickname = edit(person, EditNickNameActivity.class, R.id.et_nickname, "  ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("小红");
        nickname.findViewById(R.id.custom_iv_right_holder).performClick();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the server refuses, the editor stays open and the stored nickname keeps its old
        // value.
        assertFalse(nickname.isFinishing());
        assertEquals("小明", mUser.nickname);
    }
}
