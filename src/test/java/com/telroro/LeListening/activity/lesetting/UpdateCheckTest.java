/*
 * Exercises the update check that AboutActivity's update button starts, where the version object
 * in the backend store's seed decides whether a newer version exists. One test makes the package
 * manager treat the downloaded archive as this app, signed with the same key. It then clicks
 * through the confirm dialog and the download dialog, and checks the install intent and the bytes
 * written. The other test sets the seed's version name to the app's own and expects only a toast.
 * setUp signs a user in and marks external storage as mounted, since the download writes there.
 */
package com.telroro.LeListening.activity.lesetting;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import backend.Store;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.R;
import com.telroro.LeListening.upgrade.SharkConfirmDialog;
import com.telroro.LeListening.upgrade.SharkUpdateDialog;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** AboutActivity's 检查更新 asks /login/upVersion.do (the app sends version 2.1.0; seed.json has 2.2.0). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * A reference into the seed itself, so changing it changes what the server answers; the second
     * test puts the old value back in a finally block, so later tests see the seeded version.
     */
    private JsonObject mVersion;

    @Before
    public void setUp() throws Exception {
        mVersion = Backend.server().getStore().seed.getAsJsonObject("version");
        // signed in, as whoever reaches AboutActivity is (a new user a test, so no check meets another's cached reply)
        Store.User user = Backend.signedInUser();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its storage mounted
    }

    /**
     * The device's side of the install check: the app is signed with a key, and the package manager reads the
     * downloaded archive as this package signed with the same key (Robolectric parses no APK).
     */
    private static void signedLikeTheApp(File apk) {
        // The installed package's info is changed through the package manager's shadow, so the app
        // finds a signature on itself to compare with.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Any bytes will do, as long as the installed package and the archive hold the same key.
        Signature key = new Signature(new byte[]{1, 2, 3, 4});
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[]{key};
        // Registered under the archive's absolute path, so this must be the very path the download
        // writes to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    @Test
    public void updateDownloadsTheApkAndStartsItsInstall() throws Exception {
        // The download directory on external storage, with the file name this test expects for
        // version 2.2.0.
        File apk = new File(Environment.getExternalStorageDirectory() + "/download", "vehicle-phone-2.2.0.apk");
        signedLikeTheApp(apk);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_update).performClick();
        // Polls until the confirm dialog has become the latest dialog, since the check answers
        // asynchronously.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SharkConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本V2.2.0", ((TextView) confirm.findViewById(R.id.confirm_dialog_tv_msg)).getText().toString());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.confirm_dialog_btn_cancle).getVisibility()); // type "1": 关闭 offered

        // OK closes the confirm dialog and opens the download dialog in its place.
        confirm.findViewById(R.id.confirm_dialog_btn_ok).performClick();
        assertFalse(confirm.isShowing());
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof SharkUpdateDialog);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        // The progress must have reached at least 99 by the time the install starts, rather than
        // exactly 100.
        assertTrue(((ProgressBar) download.findViewById(R.id.update_progress)).getProgress() >= 99);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The data is a file URI built from the archive's absolute path.
        assertEquals("file://" + apk, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // A file of over 1000 bytes that starts with the zip header "PK", which an APK has.
        assertTrue(bytes.length > 1000 && bytes[0] == 'P' && bytes[1] == 'K'); // the served package, whole
        // The download dialog closes on its own after the install has started.
        waitFor(() -> !download.isShowing());
    }

    @Test
    public void appAtTheNewestVersionIsTold() throws Exception {
        // The seed's value is saved so the finally block can restore it.
        String latest = mVersion.get("versionName").getAsString();
        // Equal to the version the app sends, so the server reports nothing newer.
        mVersion.addProperty("versionName", "2.1.0");
        try {
            Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.findViewById(R.id.tv_update).performClick();
            waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            // No confirm dialog may have been opened for an app that is already up to date.
            assertFalse(ShadowDialog.getLatestDialog() instanceof SharkConfirmDialog);
        } finally {
            mVersion.addProperty("versionName", latest);
        }
    }
}
