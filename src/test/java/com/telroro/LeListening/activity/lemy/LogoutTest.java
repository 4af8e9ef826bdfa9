/*
 * Runs three logout paths through Robolectric and checks that each reaches the same end state: the
 * profile screen, MoreActivity and SetActivity each open a confirmation sheet, and only its
 * confirm button clears the stored uid, token and ticket and starts PreLoginActivity. setUp signs
 * a user in on the in-process backend and puts its ticket and login flag in the app preferences.
 * It also registers a server-side device token, so the settings path can be seen removing it.
 * After each click, assertLoggedOut and broadcast read the preferences singleton and Robolectric's
 * recorded broadcasts.
 */
package com.telroro.LeListening.activity.lemy;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.telroro.LeListening.activity.my.MoreActivity;
import com.telroro.LeListening.activity.my.SetActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log out from the profile (the "my" page's way), from the settings (MoreActivity, which also clears the push
 * token) and from SetActivity, each after the confirmation sheet; the drawer's logout is in DrawerTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
        IELTSPreferences prefs = IELTSPreferences.getInstance();
        // The screens read the session from these preferences, so without the ticket and login
        // flag they would not act as signed in.
        prefs.setTicket(mUser.ticket);
        prefs.setLogin(true);
        // This is the user's push token on the server; fromTheSettingsClearingThePushToken waits
        // for this key to disappear.
        mStore.deviceTokens.put(mUser.uid, "device-" + mUser.uid);
    }

    /**
     * TextUtils.isEmpty is true for both null and an empty string, so a value that was removed and
     * one that was blanked both pass.
     */
    private static void assertLoggedOut() {
        IELTSPreferences prefs = IELTSPreferences.getInstance();
        assertTrue(TextUtils.isEmpty(prefs.getmCurrUid()));
        assertTrue(TextUtils.isEmpty(prefs.getmCurrToken()));
        assertTrue(TextUtils.isEmpty(prefs.getTicket()));
    }

    private static boolean broadcast(String action) {
        // Robolectric keeps every broadcast sent since the test began, so a match can come from
        // any earlier step of the same test; with no match the method returns false.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void fromTheProfileAfterConfirming() throws Exception {
        Activity profile = Robolectric.buildActivity(PersionInfoActivity.class).setup().get();
        profile.findViewById(R.id.tv_login_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel must leave the session intact: the dialog closes and the uid is still the
        // signed-in user's.
        confirm.findViewById(R.id.btn_cancle).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(mUser.uid, IELTSPreferences.getInstance().getmCurrUid());

        profile.findViewById(R.id.tv_login_out).performClick();
        // On this sheet the confirm action carries the id btn_camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        assertTrue(broadcast("com.ielts.listening.new.pause"));
        assertLoggedOut();
        assertFalse(IELTSPreferences.getInstance().isFirstLaunch());
        assertEquals(PreLoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void fromTheSettingsClearingThePushToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        assertTrue(broadcast("com.ielts.listening.new.stop.service"));
        assertLoggedOut();
        assertFalse(IELTSPreferences.getInstance().isLogin());
        // Here the started activity is read from the application's record, not from the
        // activity's.
        assertEquals(PreLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The push token is removed from the server asynchronously, so the test waits for it
        // rather than asserting at once.
        waitFor(() -> !mStore.deviceTokens.containsKey(mUser.uid));
        assertTrue(more.isFinishing());

        // SetActivity, which Android starts from its manifest entry
        Store.User other = Backend.signedInUser();
        // The first part emptied the ticket, so a second user is signed in to give SetActivity a
        // live session.
        IELTSPreferences.getInstance().setTicket(other.ticket);
        Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        assertLoggedOut();
        assertEquals(PreLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
