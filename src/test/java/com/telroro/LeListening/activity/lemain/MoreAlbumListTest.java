/*
 * Opens MoreAlbumListActivity from an explicit intent carrying a name, subject type 1002 and, when
 * given, a category code, then waits for its album list to fill. The test checks one category's
 * rows, the end-of-list footer and the AlbumListenActivity a row tap opens. It then reopens
 * without a category and counts every album of the subject.
 */
package com.telroro.LeListening.activity.lemain;

import static com.telroro.LeListening.Backend.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lelisten.AlbumListenActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * More albums: MoreAlbumListActivity lists a subject's albums, of one category when it is given one (nothing in
 * the app starts it; Android does, through its manifest entry, with the extras it reads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MoreAlbumListTest {

    @Before
    public void setUp() throws Exception {
        Store.User user = Backend.signedInUser();
    }

    private static Activity open(String cataCode) {
        // The intent names the component by package and class, as an outside start would;
        // subjectType goes in as an int.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.telroro.LeListening", MoreAlbumListActivity.class.getName())
                .putExtra("name", "六级真题").putExtra("subjectType", 1002);
        // A null cataCode leaves the extra out entirely rather than putting a null value.
        if (cataCode != null) intent.putExtra("cataCode", cataCode);
        return Robolectric.buildActivity(MoreAlbumListActivity.class, intent).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void albumsOfTheCategoryEndTheListAndOpen() throws Exception {
        Activity more = open("1");
        ListView list = more.findViewById(R.id.bottom_load_more);
        // The footer is the adapter's last view, and its first child is the text line that changes
        // at the end.
        TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        // a page shorter than 20 is the last one
        waitWhileTimePasses(() -> list.getCount() - list.getFooterViewsCount() == 5 && "没有更多了".equals(footer.getText().toString()));
        View row = list.getChildAt(2);
        assertEquals("2023年6月六级听力真题", text(row, R.id.tv_practice_name));
        assertEquals("共3篇", text(row, R.id.tv_practice_desc));
        assertEquals("21003", text(row, R.id.tv_practice_dete));
        // Unlike the discover feed's first paper, this row keeps its title header hidden.
        assertEquals(View.GONE, row.findViewById(R.id.ll_top_subject_title).getVisibility());

        // performItemClick passes the row, its position and its item id, as a real tap would.
        list.performItemClick(row, 2, list.getItemIdAtPosition(2));
        Intent album = shadowOf(more).getNextStartedActivity();
        assertEquals(AlbumListenActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("513", album.getStringExtra(AlbumListenActivity.SUB_ID));
        assertEquals("2023年6月六级听力真题", album.getStringExtra(AlbumListenActivity.SUB_NAME));

        // without a category, all the subject's albums
        ListView all = open(null).findViewById(R.id.bottom_load_more);
        // Seven rows without a category against five with category 1, so the category narrows the
        // list.
        waitWhileTimePasses(() -> all.getCount() - all.getFooterViewsCount() == 7);
    }
}
