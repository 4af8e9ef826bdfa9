/*
 * Exercises MainActivity as on a fresh install: setUp restarts the backend, empties the practice
 * table and signs a user in, and the one test then walks the whole shell. It checks that screening
 * info reaches IELTSPreferences and that the one-time mask appears and closes on a tap. It also
 * checks that the listen and my tabs swap visibility and action bar text. The my tab's more icon
 * must open MoreActivity and flag a home-page refresh that the next resume clears, and a second
 * MainActivity must show no mask.
 */
package com.telroro.LeListening.activity.main;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.my.MoreActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The old main shell, MainActivity: screening lists, the one-time mask, the listen and "my" tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start(0);
        CustomDatabaseManager.getInstance().delete("practice", null, null); // nothing downloaded, as installed
        Store.User user = Backend.signedInUser();
    }

    /**
     * Scans every dialog shown so far for a MainMaskDialog; the isShowing check matters because a
     * dismissed mask stays in that list. Returns null when none is up.
     */
    private static MainMaskDialog shownMask() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MainMaskDialog && d.isShowing()) return (MainMaskDialog) d;
        }
        return null;
    }

    /**
     * The tab titles live in the action bar's custom view, not in the activity layout.
     */
    private static String actionBarText(MainActivity main, int id) {
        return ((TextView) main.getActionBar().getCustomView().findViewById(id)).getText().toString();
    }

    @Test
    public void shellStoresScreeningShowsTheMaskOnceAndSwitchesTabs() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The screening list arrives asynchronously, so the test waits for it to be saved before
        // checking its contents.
        waitFor(() -> IELTSPreferences.getInstance().getmScreenInfo() != null);
        assertTrue(IELTSPreferences.getInstance().getmScreenInfo().contains("剑桥雅思"));

        // the first time: the mask over the screen (the playlist's placeholder), which a tap anywhere closes
        MainMaskDialog mask = shownMask();
        assertEquals("漫听", ((TextView) mask.findViewById(R.id.tv_listen_up_title)).getText().toString());
        mask.findViewById(R.id.rl_main_mask).performClick();
        assertFalse(mask.isShowing());

        // starts on the listen tab
        View listen = main.findViewById(R.id.fragment_listen);
        View my = main.findViewById(R.id.fragment_my);
        assertEquals(View.VISIBLE, listen.getVisibility());
        assertEquals(View.GONE, my.getVisibility());
        assertEquals("雅思", actionBarText(main, R.id.custom_tv_left_tab));

        main.findViewById(R.id.tab_rb_my).performClick();
        // Runs the work the tab click posts to the main looper before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, listen.getVisibility());
        assertEquals(View.VISIBLE, my.getVisibility());
        assertEquals("我的主页", actionBarText(main, R.id.custom_tv_title));
        // its "more" icon opens the settings hub; back from there the home page is fetched again
        main.getActionBar().getCustomView().findViewById(R.id.custom_iv_right_holder).performClick();
        assertEquals(MoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Leaving for MoreActivity sets the refresh flag; the pause and resume below stand for
        // coming back, and resuming clears it.
        assertTrue(main.isRefreshHomePage());
        controller.pause().resume();
        assertFalse(main.isRefreshHomePage());

        main.findViewById(R.id.tab_rb_listen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, listen.getVisibility());
        assertEquals(View.GONE, my.getVisibility());
        assertEquals("雅思", actionBarText(main, R.id.custom_tv_left_tab));

        // the mask never comes again
        controller.pause().stop().destroy();
        // The mask was already shown once, so a new instance shows none even after the looper
        // idles.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shownMask());
    }
}
