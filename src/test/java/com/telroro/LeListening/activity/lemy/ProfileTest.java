/*
 * Tests the profile screen against the in-process backend. The screen shows the nickname, a masked
 * phone and the QQ binding, replaces the avatar through the gallery or the camera followed by a
 * crop, and renames the user through ChangeNickNameActivity. Robolectric stands in for the outside
 * apps: the test reads each intent the screen starts for a result, writes the file that app would
 * produce with writeJpeg, and feeds a result back, after which the screen uploads. setUp gives the
 * user a phone and a QQ openid and clears cached GET replies so each screen loads the profile
 * afresh.
 */
package com.telroro.LeListening.activity.lemy;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.activity.my.PictureShowActivity;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen shows the account, takes a new avatar from the gallery or the camera and renames the user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
        // A phone and a QQ openid on the server's user drive the masked number and the bound QQ
        // icon checked below.
        mUser.phone = "13911112222";
        mUser.openids.put("QQ", "qq-" + mUser.uid);
        IELTSPreferences prefs = IELTSPreferences.getInstance();
        prefs.setTicket(mUser.ticket);
        prefs.setmLoginType("0");
        MyPageTest.forgetRepliesOfGets();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a photo in the gallery and lets the crop app write its square; returns the crop's output file. */
    private static File pickAndCrop(Activity profile) throws Exception {
        // On the sheet this click opens, btn_phone is the gallery choice.
        profile.findViewById(R.id.user_ic_ll).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_phone).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File photo = new File(profile.getCacheDir(), "gallery-photo.jpg");
        // This is a 600×600 photo, so the crop step has a real image to read.
        writeJpeg(new FileOutputStream(photo), 600);
        // The gallery result carries the photo's file URI, and the screen then passes it on as the
        // crop intent's data.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop app must write to the file URI given in the output extra; the screen reads that
        // file after a RESULT_OK with no data.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        // The square's side comes from outputX; if that extra were missing, the default 0 would
        // make createBitmap throw.
        writeJpeg(new FileOutputStream(cropped), crop.getIntExtra("outputX", 0));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        return cropped;
    }

    private static void writeJpeg(OutputStream to, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        // try-with-resources closes the stream it is given, so callers hand the stream over and
        // must not use it afterwards.
        try (OutputStream out = to) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void showsTheAccountChangesTheAvatarAndTheNickname() throws Exception {
        Activity profile = Robolectric.buildActivity(PersionInfoActivity.class).setup().get();
        waitFor(() -> text(profile, R.id.user_name).equals(mUser.nickname));
        // 13911112222 keeps its first three and last three digits, with five stars in between.
        assertEquals("139*****222", text(profile, R.id.user_phone));
        // The QQ openid from setUp makes the QQ icon come from the personal_qq_bind drawable.
        assertEquals(R.drawable.personal_qq_bind, shadowOf(((ImageView) profile.findViewById(R.id.persion_qq)).getDrawable()).getCreatedFromResId());

        // a new avatar: gallery, crop, upload
        String oldAvatar = mUser.avatar;
        pickAndCrop(profile);
        // The upload completes asynchronously, and the success toast marks it done.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mUser.avatar.equals(oldAvatar));
        // The server keys stored avatar files by the URL's path, so the host prefix is stripped
        // before the lookup.
        assertNotNull(mStore.avatarFiles.get(mUser.avatar.replace("http://img.service.example", "")));
        assertEquals(mUser.avatar, IELTSPreferences.getInstance().getLoginImage());
        // the avatar itself opens full size
        profile.findViewById(R.id.user_ic).performClick();
        Intent shown = shadowOf(profile).getNextStartedActivity();
        assertEquals(PictureShowActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(mUser.avatar, shown.getStringExtra(PictureShowActivity.PIC_URL));

        // a new nickname
        profile.findViewById(R.id.user_name_ll).performClick();
        Intent rename = shadowOf(profile).getNextStartedActivity();
        // The rename screen is built from the started intent, so it receives the current nickname
        // that fills its field.
        Activity nick = Robolectric.buildActivity(ChangeNickNameActivity.class, rename).setup().get();
        EditText name = nick.findViewById(R.id.user_name);
        assertEquals(mUser.nickname, name.getText().toString());
        name.setText("听力达人");
        nick.findViewById(R.id.custom_iv_right_holder).performClick();
        // Saving goes through the server before the screen finishes, so finishing is awaited;
        // after that, both the server user and the preferences must hold the new name.
        waitFor(nick::isFinishing);
        assertEquals("听力达人", mUser.nickname);
        assertEquals("听力达人", IELTSPreferences.getInstance().getNickName());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsCroppedAndBecomesTheAvatar() throws Exception {
        // The permissions are granted before the screen is built, so the camera path runs with
        // both of them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity profile = Robolectric.buildActivity(PersionInfoActivity.class).setup().get();
        waitFor(() -> text(profile, R.id.user_name).equals(mUser.nickname));
        String oldAvatar = mUser.avatar;
        profile.findViewById(R.id.user_ic_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // ContentResolver.openOutputStream accepts both file and content URIs, so whichever kind
        // the screen supplies works here.
        writeJpeg(profile.getContentResolver().openOutputStream(shot), 600); // the camera writes where it was asked to
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop's input must be the camera's 600-pixel shot, read back through the same
        // resolver.
        assertEquals(600, BitmapFactory.decodeStream(profile.getContentResolver().openInputStream(crop.getData())).getWidth());
        // Unlike pickAndCrop, this crop output is written at 300 px whatever outputX says.
        writeJpeg(new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath()), 300);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mUser.avatar.equals(oldAvatar));
        assertEquals(mUser.avatar, IELTSPreferences.getInstance().getLoginImage());
    }

    @Test
    public void emptyNicknameAndARefusedUploadAreToldAndChangeNothing() throws Exception {
        String nickname = mUser.nickname;
        // The nickName extra is supplied by hand, as the profile screen would pass it.
        Intent rename = new Intent().putExtra("nickName", nickname);
        Activity nick = Robolectric.buildActivity(ChangeNickNameActivity.class, rename).setup().get();
        ((EditText) nick.findViewById(R.id.user_name)).setText("   ");
        nick.findViewById(R.id.custom_iv_right_holder).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());

        Activity profile = Robolectric.buildActivity(PersionInfoActivity.class).setup().get();
        waitFor(() -> text(profile, R.id.user_name).equals(nickname));
        String avatar = mUser.avatar;
        // The profile has already loaded, so only the upload that follows meets the unknown
        // ticket.
        IELTSPreferences.getInstance().setTicket("tc-expired"); // the server no longer knows the session
        pickAndCrop(profile);
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused upload must leave the server user as it was, so both fields are compared with
        // the values saved before it.
        assertEquals(avatar, mUser.avatar);
        assertEquals(nickname, mUser.nickname);
    }
}
