package com.telroro.LeListening.activity.lemain;

import static com.telroro.LeListening.Backend.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.database.CustomDatabaseManager;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The discover feed of the home screen: the subject's years and hot papers, paging, pull to refresh; the news subject. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DiscoverTest {

    @Before
    public void freshInstall() {
        // no album known yet (the app's database outlives each test in this process)
        CustomDatabaseManager.getInstance().delete("album", null, null);
    }

    /** The home screen of a signed-in user (a new one a test, so no reply cached for another test is met). */
    private static Activity home(String subjectName, String subjectCode) throws Exception {
        Store.User user = Backend.signedInUser();
        IELTSPreferences.getInstance().setCurrentTypeNameAndCode(subjectName, subjectCode);
        return Robolectric.buildActivity(LeMainActivity.class).setup().get();
    }

    /** Papers in the list, without its header (the subject) and footer (the load-more line). */
    private static int papers(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Flings the list up until its last row shows. */
    static void scrollToEnd(ListView list) {
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(400);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * What the pull-to-refresh frame does when the user lets go of a pull at the top of the list: it asks its
     * handler. (The frame's own header animation runs on a Scroller that never ends on the test's paused clock.)
     */
    static void pullToRefresh(PtrFrameLayout frame) throws Exception {
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        PtrHandler h = (PtrHandler) handler.get(frame);
        assertTrue(h.checkCanDoRefresh(frame, frame.getContentView(), frame.getHeaderView()));
        h.onRefreshBegin(frame);
    }

    /** The line under the list that says whether more is loading or the list has ended. */
    private static TextView footer(ListView list) {
        return (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void subjectYearsAndHotPapersPageOnAndRefresh() throws Exception {
        Activity home = home("六级", "1002");
        ListView list = home.findViewById(R.id.bottom_load_more);
        waitWhileTimePasses(() -> papers(list) == 20);
        assertEquals("六级听力真题", text(home.getWindow().getDecorView(), R.id.tv_subject_title));
        RecyclerView years = home.findViewById(R.id.gv_subject);
        assertEquals(4, years.getAdapter().getItemCount());
        assertEquals("2024年", text(years.getChildAt(0), R.id.year));
        // the most listened paper first, under "热门练习"
        View first = list.getChildAt(1);
        assertEquals("2021年6月六级听力 第一套", text(first, R.id.tv_practice_name));
        assertEquals("2021年6月六级听力真题", text(first, R.id.tv_practice_desc));
        assertEquals("9530", text(first, R.id.tv_practice_dete));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_top_subject_title).getVisibility());

        // scrolled to its end, the list asks for page 2: the last paper, and a page short of 20 ends the list
        scrollToEnd(list);
        waitWhileTimePasses(() -> papers(list) == 21);
        TextView footer = footer(list);
        waitWhileTimePasses(() -> "没有更多了".equals(footer.getText().toString()));

        // pulling down starts again from page 1
        for (int i = 0; i < 50 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) list.scrollListBy(-400);
        pullToRefresh(home.findViewById(R.id.top_refrsh));
        waitWhileTimePasses(() -> papers(list) == 20);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void newsSubjectShowsItsAlbumAsACardWithoutYears() throws Exception {
        Activity home = home("英语新闻", "1007");
        ListView list = home.findViewById(R.id.bottom_load_more);
        waitWhileTimePasses(() -> papers(list) == 4);
        View root = home.getWindow().getDecorView();
        assertEquals("每日英语新闻", text(root, R.id.tv_subject_title));
        assertEquals(View.GONE, home.findViewById(R.id.gv_subject).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_subject_more).getVisibility());
        View card = list.getChildAt(1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_news_big_holder).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ll_news_normal_holder).getVisibility());
        assertEquals("New Metro Line Opens in the City", text(card, R.id.tv_news_big_title));
        assertEquals("城市交通", text(card, R.id.tv_news_big_desc));

        // the news album is remembered, and known to the local album table (nothing downloaded from it yet)
        assertEquals("590", IELTSPreferences.getInstance().getNewsAlbumId());
        Cursor c = CustomDatabaseManager.getInstance().execRawQuery("select album_name, use_flag from album where album_id = ?", new String[]{"590"});
        assertTrue(c.moveToNext());
        assertEquals("每日英语新闻", c.getString(0));
        assertEquals("0", c.getString(1));
        c.close();
    }
}
