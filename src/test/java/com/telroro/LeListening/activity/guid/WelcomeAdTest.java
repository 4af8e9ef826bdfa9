/*
 * Exercises the start-up ad on WelcomeActivity against the backend's store. setUp rewrites the
 * first seeded ad so it runs from 30 days ago to 30 days ahead, and tearDown restores the original
 * array. Each test opens the welcome screen and waits until the ad list reply is cached in
 * preferences. It then advances the main looper to the moment under test: the countdown and skip,
 * a tap that records a click and opens the ad page, the return from that page, and an ad outside
 * its dates.
 */
package com.telroro.LeListening.activity.guid;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.WebViewActivity;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.telroro.LeListening.activity.main.MainActivity;
import com.telroro.LeListening.net.NetCommon;
import java.time.Duration;
import java.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The start-up ad on WelcomeActivity (seed.json's ads: "1" runs now, whatever the date of the run; "2" ended in 2020). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAdTest {

    /**
     * The store behind the running backend; tests edit its seed and read click counts from it.
     */
    private Store mStore;
    /**
     * The original ads array, kept for tearDown; only deep copies are edited.
     */
    private JsonArray mSeeded;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mSeeded = mStore.seed.getAsJsonArray("ads");
        // A deep copy, so neither the date edits below nor the remove in
        // adOutsideItsWindowDoesNotShow touch mSeeded.
        JsonArray ads = mSeeded.deepCopy();
        JsonObject current = ads.get(0).getAsJsonObject();
        // LocalDate.toString gives ISO year-month-day text, and the window is 60 days wide with
        // today in the middle, so the ad counts as current on any run date.
        current.addProperty("startDate", LocalDate.now().minusDays(30).toString());
        current.addProperty("endDate", LocalDate.now().plusDays(30).toString());
        mStore.seed.add("ads", ads);
        IELTSPreferences.getInstance().setFirstLaunch(false); // routing then goes to PreLoginActivity
    }

    @After
    public void tearDown() {
        mStore.seed.add("ads", mSeeded);
    }

    /**
     * Advances simulated main-looper time only; work on background threads is not waited for.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens WelcomeActivity and waits for the ad list reply (the app caches it under its URL). */
    private static Activity openWelcome() throws InterruptedException {
        String url = NetCommon.getWelcomeAdUrl();
        // Clearing the cached entry first means the waitFor below can only pass on a new reply.
        IELTSPreferences.getInstance().setmUrlConfig(url, null); // this screen's own reply, not an earlier one
        Activity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> IELTSPreferences.getInstance().getmUrlConfig(url) != null);
        return w;
    }

    @Test
    public void currentAdShowsWithCountdownAndSkip() throws Exception {
        Activity w = openWelcome();
        idleFor(3000); // the version layer fades after 2 s, over 1 s
        assertEquals(View.GONE, w.findViewById(R.id.ll_pre_welcome).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.rl_welcome_bg).getVisibility());
        ImageView ad = w.findViewById(R.id.iv_welcome_ad);
        waitFor(() -> ad.getDrawable() != null && !(ad.getDrawable() instanceof ColorDrawable)); // the ad picture, not the white placeholder
        // Reads the private mProgress field by reflection; a value strictly between 0 and 100
        // means the countdown is running but not done.
        int ring = ReflectionHelpers.getField(w.findViewById(R.id.rp_welcome_time), "mProgress");
        assertTrue("countdown ring at " + ring, ring > 0 && ring < 100);
        assertFalse(w.isFinishing());

        // The skip area finishes the screen at once and routes without waiting for the countdown.
        w.findViewById(R.id.fl_welcome_time_jump).performClick();
        assertTrue(w.isFinishing());
        assertEquals(PreLoginActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());

        Activity w2 = openWelcome(); // without a skip, the countdown routes after 4 s
        idleFor(5000);
        assertFalse(w2.isFinishing());
        // The 5000 ms and then 1100 ms steps place routing between 5.0 and 6.1 s of looper time
        // after opening.
        idleFor(1100);
        assertTrue(w2.isFinishing());
    }

    @Test
    public void tappingTheAdCountsTheClickAndOpensItsPage() throws Exception {
        // getOrDefault covers an ad with no clicks yet; counts are kept across tests, so the check
        // compares with the value read here.
        int before = mStore.adClicks.getOrDefault("1", 0);
        Activity w = openWelcome();
        idleFor(2500);
        w.findViewById(R.id.iv_welcome_ad).performClick();
        waitFor(() -> mStore.adClicks.getOrDefault("1", 0) == before + 1);

        // The ad page is started for a result, so it sits in the for-result queue and the welcome
        // screen hears when it returns.
        ShadowActivity.IntentForResult page = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        idleFor(6000); // the countdown no longer routes while the ad page is open
        assertFalse(w.isFinishing());

        Activity web = Robolectric.buildActivity(WebViewActivity.class, page.intent).setup().get();
        assertEquals("雅思听力公开课", ((TextView) web.findViewById(R.id.custom_tv_title)).getText().toString());
        assertEquals("http://www.listenapp.example/ads/1.html", shadowOf((WebView) web.findViewById(R.id.cw_show)).getLastLoadedUrl());
    }

    @Test
    public void backFromTheAdPageOpensTheOldShell() throws Exception {
        Activity w = openWelcome();
        idleFor(2500);
        w.findViewById(R.id.iv_welcome_ad).performClick();
        ShadowActivity.IntentForResult page = shadowOf(w).getNextStartedActivityForResult();
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page.intent).setup().get();
        web.onBackPressed();
        assertTrue(web.isFinishing());
        // Hands the page's result code and intent back to the welcome screen as if the page had
        // just returned.
        shadowOf(w).receiveResult(page.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent()); // Android 10+: before onResume
        Intent shell = shadowOf(w).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shell.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing pageBase extra fails unless PAGE_MAIN is 0.
        assertEquals(WelcomeActivity.PAGE_MAIN, shell.getIntExtra("pageBase", 0));
        assertTrue(w.isFinishing());
    }

    @Test
    public void adOutsideItsWindowDoesNotShow() throws Exception {
        // Removes from the live seed copy, not mSeeded, so tearDown still restores both ads.
        mStore.seed.getAsJsonArray("ads").remove(0); // only the ad that ended in 2020 is left
        Activity w = openWelcome();
        // 2000 ms covers the version layer's delay; the ad list arrived in openWelcome.
        idleFor(2000);
        assertTrue(w.isFinishing()); // routed as soon as the version layer went, no countdown
        Intent next = shadowOf(w).getNextStartedActivity();
        assertEquals(PreLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
