/*
 * Drives the app as a listener would: two downloaded papers are played from the main screen, then
 * the test walks through the "my" page to the recently played list and checks it end to end. The
 * PlayerDevice rule supplies the signed-in listener, the downloaded papers and the settle and
 * waitFor helpers. Each later activity is built from the intent the one before it started, so the
 * screens must be opened in this order. The history table is emptied before each test, and the
 * final count of zero proves that both deletion paths write through to it.
 */
package com.telroro.LeListening.activity.lemy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.PlayerDevice;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.service.MusicServiceSpeed;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.app.AlertDialog;
import android.widget.ListView;
import androidx.viewpager.widget.ViewPager;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import org.robolectric.shadows.ShadowDialog;

/** The papers recently played, kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class RecentPlayedTest {

    /**
     * One rule instance serves both setUp and the test, so the papers and the playback state it
     * sets up stay visible to every step.
     */
    @Rule
    public final PlayerDevice mDevice = new PlayerDevice();

    @Before
    public void setUp() throws Exception {
        mDevice.signedInListener();
        // Removing every Recentplay row gives the list a known starting point. Rows left by other
        // tests would otherwise change the expected count of 2.
        CustomDatabaseManager.getInstance().delete("Recentplay", null, null);
    }

    private static String text(View v, int id) {
        // Casts without checking, so the id must belong to a TextView in the row or the call
        // throws ClassCastException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int i) {
        // Passing a null convertView makes the adapter build a fresh row from its current data.
        // This lets the test read any position without depending on which children the ListView
        // has laid out.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void listsWhatWasPlayedOpensAndDeletesIt() throws Exception {
        mDevice.downloadedPaper("50102", "2024年12月四级听力 第二套", "Good evening.", "See you.");
        mDevice.downloadedPaper("50101", "2024年12月四级听力 第一套", "Good morning.", "Where is the library?", "It is next to the bank.");
        // The token and uid are set before LeMainActivity is built, so the screen starts with them
        // already in place.
        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid("tk", "10001");
        Activity main = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        mDevice.settle();
        // the user plays the first paper (twice), then the second
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
            // Settling after each click lets the service's change of state arrive before the next
            // click acts on it.
            mDevice.settle();
        }
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        mDevice.settle();
        // Waits until the playlist manager's current paper is 50102 and the service reports
        // playing. Both plays are then recorded before the history screen reads them.
        mDevice.waitFor(() -> "50102".equals(ListenPlayListManager.getInstance().getCurrListenCommon().getmPid()) && MusicServiceSpeed.isMusicSpeekPlay);

        main.findViewById(R.id.user_ic).performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // fetched exactly once, right after the click that started it.
        Activity my = Robolectric.buildActivity(LeMyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        my.findViewById(R.id.recent_play).performClick();
        Activity recent = Robolectric.buildActivity(RecentPlayedActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        ListView list = recent.findViewById(R.id.recent_play_list);

        // newest first
        assertEquals(2, list.getAdapter().getCount());
        // The second paper is in row 0 because it was played last. The first paper was played
        // twice yet fills only one row, which is why the count is 2 and not 3.
        assertEquals("2024年12月四级听力 第二套", text(row(list, 0), R.id.recent_play_name));
        assertEquals("2024年12月四级听力真题", text(row(list, 0), R.id.recent_play_subtitle));
        assertEquals("2024年12月四级听力 第一套", text(row(list, 1), R.id.recent_play_name));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_head_download).getVisibility());

        // a tap opens the player at that paper
        list.performItemClick(row(list, 1), 1, 1);
        Intent open = shadowOf(recent).getNextStartedActivity();
        assertEquals(DoListenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("50101", open.getStringExtra(DoListenActivity.LISTEN_PID));
        // The intent carries the tapped row's paper id and its album id as extras, here 50101 and
        // 501.
        assertEquals("501", open.getStringExtra(DoListenActivity.LISTEN_ALBUM_ID));

        // a long press deletes one
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press menu is the delete entry. Afterwards only the first paper
        // remains, now at position 0.
        shadowOf(menu).clickOnItem(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2024年12月四级听力 第一套", text(row(list, 0), R.id.recent_play_name));

        // edit: all checked and deleted after asking; then the empty page, without the edit button
        recent.findViewById(R.id.custom_iv_right_holder).performClick();
        assertEquals(View.VISIBLE, recent.findViewById(R.id.recent_play_check_all).getVisibility());
        recent.findViewById(R.id.recent_play_check_all).findViewById(R.id.recent_play_check).performClick();
        recent.findViewById(R.id.delete_all).performClick();
        // The bulk delete is applied only after the confirm dialog's button is tapped. Clicking
        // delete_all alone removes nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dellete_all).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // With the list empty, the placeholder image becomes visible.
        assertEquals(View.VISIBLE, recent.findViewById(R.id.iv_null).getVisibility());
    }
}
