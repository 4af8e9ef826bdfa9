/*
 * The "推荐乐词" row on LeMyActivity starts the word app's launcher activity when the package manager
 * lists it, and otherwise a view intent for its app store page. The test clicks the row twice,
 * installing the package in ShadowPackageManager between the clicks.
 */
package com.telroro.LeListening.activity.lemy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import com.telroro.LeListening.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** "推荐乐词" opens the word app when it is installed, else its page in the app store. */
@RunWith(RobolectricTestRunner.class)
public class CompanionAppTest {

    /**
     * One package name serves both as the store link's pkgname query and as the installed package.
     */
    private static final String WORD_APP = "com.drasato.recite";

    @Test
    public void opensTheStorePageThenTheInstalledApp() throws Exception {
        Activity my = Robolectric.buildActivity(LeMyActivity.class).setup().get();
        my.findViewById(R.id.ll_recommend_leci).performClick();
        Intent store = shadowOf(my).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page link ends with the word app's package name.
        assertEquals(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=" + WORD_APP), store.getData());

        // once installed, its launcher screen
        ShadowPackageManager packages = shadowOf(my.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = WORD_APP;
        // An installed package alone has no entry point, so an activity with a MAIN/LAUNCHER
        // filter is registered for it as well.
        packages.installPackage(info);
        ComponentName main = new ComponentName(WORD_APP, WORD_APP + ".MainActivity");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        my.findViewById(R.id.ll_recommend_leci).performClick();
        Intent app = shadowOf(my).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, app.getAction());
        // The second click targets that launcher activity directly.
        assertEquals(main, app.getComponent());
    }
}
