/*
 * Drives the launch chain from the splash screen to the screen chosen by saved preferences, as
 * well as the back key on the welcome screen and the last onboarding page. routeFromLauncher
 * replays the whole chain on every call. This lets the routing test change one preference at a
 * time and check the next destination, with the changes adding up within that test. Time moves by
 * advancing the main looper, with real sleeps only where background work has to finish.
 */
package com.telroro.LeListening.activity.guid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.activity.login.LoginTypeActivity;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Start and routing, the onboarding guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so WelcomeActivity's ad request has a server to answer it.
        Backend.start(0);
    }

    /** Launcher splash → WelcomeActivity → wherever the saved state routes. */
    private Intent routeFromLauncher() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(PreWelcomeActivity.class).setup().get();
        assertTrue(((TextView) splash.findViewById(R.id.tv_pre_welcome_version)).getText().toString().startsWith("当前版本 V"));
        // Advancing the main looper by 2000 ms lets the splash's delayed start of WelcomeActivity
        // fire; without it no intent would be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        Activity w = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // At most 80 rounds, each 50 ms of real sleep plus 100 ms of looper time: about 4 s real
        // and 8 s simulated before giving up.
        for (int i = 0; i < 80 && !w.isFinishing(); i++) {
            Thread.sleep(50); // the ad list comes from the backend stand-in on a background thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails here if all 80 rounds passed without the welcome screen finishing.
        assertTrue(w.isFinishing());
        return shadowOf(w).getNextStartedActivity();
    }

    @Test
    public void routesByFirstLaunchUidAndSubject() throws Exception {
        // Preferences are fresh, so the first-launch flag is still set and the guide comes first.
        assertEquals(GuideActivity.class.getName(), routeFromLauncher().getComponent().getClassName());

        IELTSPreferences.getInstance().setFirstLaunch(false);
        // With first launch cleared but no token or uid, routing goes to pre-login.
        assertEquals(PreLoginActivity.class.getName(), routeFromLauncher().getComponent().getClassName());

        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid("token", "10001");
        // A token and uid without a chosen subject route to LoginTypeActivity.
        assertEquals(LoginTypeActivity.class.getName(), routeFromLauncher().getComponent().getClassName());

        IELTSPreferences.getInstance().setCurrentTypeNameAndCode("雅思", "1");
        // With the subject also set, all three conditions are met and routing reaches the home
        // screen.
        assertEquals(LeMainActivity.class.getName(), routeFromLauncher().getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashLeavesTheApp() {
        IELTSPreferences.getInstance().setFirstLaunch(false);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back is pressed before any ad or countdown has finished, and must finish the screen at
        // once.
        welcome.get().onBackPressed();
        assertTrue(welcome.get().isFinishing());
        welcome.pause().stop().destroy();
        // 7000 ms of looper time after destroy is longer than the splash delay plus the countdown,
        // so any routing still pending would have started by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }

    @Test
    public void lastGuidePageGoesToLogin() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Jumps straight to the last page; idle() then runs the queued page-change work before the
        // dot count is read.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pager.getAdapter().getCount(), ((ViewGroup) guide.findViewById(R.id.ll_dot_holder)).getChildCount()); // one dot a page
        guide.findViewById(R.id.iv_go_next).performClick();
        // Tapping the next button clears the first-launch flag, so later launches skip the guide.
        assertFalse(IELTSPreferences.getInstance().isFirstLaunch());
        assertEquals(PreLoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
