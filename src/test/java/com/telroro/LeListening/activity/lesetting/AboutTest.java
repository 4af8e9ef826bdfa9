/*
 * Opens AboutActivity against a running backend and goes through each of its actions in one pass.
 * The test checks the version line against the package's own versionName. It opens the terms
 * dialog, whose agree bar shows only until agreement is stored. It replays the guide and pages to
 * its end, where the go button is hidden. Finally it opens the share sheet and picks a platform,
 * which closes the sheet and raises the success toast. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each check has to follow the click that opened its dialog.
 */
package com.telroro.LeListening.activity.lesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.custom.umeng.view.CustomUmengView;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.guid.GuideActivity;
import com.telroro.LeListening.activity.login.ConfirmPrivacyDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** AboutActivity: version, the terms and privacy text, replaying the guide, sharing the app (its update check: UpdateCheckTest). */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsVersionPolicyGuideAndShare() throws Exception {
        Backend.start(0);
        // Clearing the agreement flag makes the first opening of the terms show the bottom bar
        // with the agree button.
        IELTSPreferences.getInstance().setShowPrivacyAgree(false);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version is read from the package manager so the expected text follows whatever
        // versionName the build carries.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("版本： V" + version, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // the terms ask for agreement until given, then are only shown
        about.findViewById(R.id.tv_privacy).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof ConfirmPrivacyDialog && terms.isShowing());
        assertEquals(View.VISIBLE, terms.findViewById(R.id.ll_bottom_holder).getVisibility());
        terms.findViewById(R.id.tv_submit).performClick();
        // Tapping submit stores the agreement. That is why the second opening shows the terms with
        // the bottom bar GONE.
        assertTrue(IELTSPreferences.getInstance().isShowPrivacyAgree());
        about.findViewById(R.id.tv_privacy).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_bottom_holder).getVisibility());
        // Dismissing the dialog here keeps it from being returned as the latest dialog later on.
        ShadowDialog.getLatestDialog().dismiss();

        // the guide again, without its "go" button on the last page
        about.findViewById(R.id.tv_welcome).performClick();
        Intent replay = shadowOf(about).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), replay.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(GuideActivity.class, replay).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // getCount() - 1 is the index of the last page. For a guide of four pages,
        // setCurrentItem(3) is called.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Idling the main looper runs the page-change work the pager posted, so iv_go_next's
        // visibility is final before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, guide.findViewById(R.id.iv_go_next).getVisibility());

        about.findViewById(R.id.tv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof CustomUmengView && share.isShowing());
        share.findViewById(R.id.tv_share_weibo).performClick();
        // The success toast is posted through the main looper, so it appears only after idle()
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
    }
}
