/*
 * Checks the past-papers-by-year screens. From the home feed of a signed-in user, both the "更多"
 * link and the year strip start LeSubjectChoseActivity with a year extra. That screen lists the
 * subject's years beside the albums of the chosen year, and an album opens AlbumListenActivity.
 * The @Before step empties the album table so the test can show that the albums received are
 * inserted with use_flag "0". All checks read RecyclerView children, which are only the rows bound
 * on screen.
 */
package com.telroro.LeListening.activity.lemain;

import static com.telroro.LeListening.Backend.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lelisten.AlbumListenActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Past papers by year: the years of the subject on the left, the albums of the chosen year on the right. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SubjectYearTest {

    @Before
    public void freshInstall() {
        // no album known yet (the app's database outlives each test in this process)
        CustomDatabaseManager.getInstance().delete("album", null, null);
    }

    /** The text of view id in every row shown by the list. */
    private static List<String> column(RecyclerView list, int id) {
        // Texts are collected in child order, which is the on-screen order for these short lists.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void yearsListTheirAlbumsWhichOpen() throws Exception {
        // Called only to sign a user in; the value is unused.
        Store.User user = Backend.signedInUser();
        IELTSPreferences.getInstance().setCurrentTypeNameAndCode("六级", "1002");
        Activity home = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        ListView feed = home.findViewById(R.id.bottom_load_more);
        // More than the two non-paper items means at least one paper has arrived.
        waitWhileTimePasses(() -> feed.getCount() > 2);

        // "更多" opens the newest year
        home.findViewById(R.id.tv_subject_more).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(LeSubjectChoseActivity.class.getName(), more.getComponent().getClassName());
        // The newest year for subject "1002" is passed as "2024", with the matching title.
        assertEquals("2024", more.getStringExtra("year"));
        assertEquals("六级听力真题", more.getStringExtra("title"));
        // a year of the strip opens that year
        RecyclerView strip = home.findViewById(R.id.gv_subject);
        // Child 1 of the strip is the second-newest year, 2023.
        strip.getChildAt(1).performClick();
        Intent year = shadowOf(home).getNextStartedActivity();
        assertEquals("2023", year.getStringExtra("year"));

        Activity chose = Robolectric.buildActivity(LeSubjectChoseActivity.class, year).setup().get();
        RecyclerView years = chose.findViewById(R.id.recycle_year);
        RecyclerView albums = chose.findViewById(R.id.recycle_year_sub);
        // Waits until both the 4 years and the 2 albums of 2023 are bound.
        waitWhileTimePasses(() -> years.getChildCount() == 4 && albums.getChildCount() == 2);
        assertEquals(Arrays.asList("2024年", "2023年", "2022年", "2021年"), column(years, R.id.year_sub));
        // year_left_tip marks the selected year: visible on 2023 (child 1), invisible on 2024
        // (child 0).
        assertEquals(View.VISIBLE, years.getChildAt(1).findViewById(R.id.year_left_tip).getVisibility());
        assertEquals(View.INVISIBLE, years.getChildAt(0).findViewById(R.id.year_left_tip).getVisibility());
        assertEquals(Arrays.asList("12月", "6月"), column(albums, R.id.sub_mounth));
        assertEquals(Arrays.asList("共3篇", "共3篇"), column(albums, R.id.sub_title));
        assertEquals(Arrays.asList("19877", "21003"), column(albums, R.id.listening_count));
        // the albums received are known to the local album table, not yet as downloaded ones
        Cursor c = CustomDatabaseManager.getInstance().execRawQuery(
                "select album_name, album_image_path, album_num, use_flag from album where album_id = ?", new String[]{"512"});
        assertTrue(c.moveToNext());
        // Album 512 is stored with its name, image and paper count, and with use_flag "0" because
        // it was only listed, not downloaded.
        assertEquals(Arrays.asList("2023年12月六级听力真题", "http://img.service.example/albums/512.png", "3", "0"),
                Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
        c.close();

        // another year
        years.getChildAt(3).performClick();
        // 2021 has the same months as 2023, so the wait also compares the listening counts, which
        // differ, to know the 2021 albums have replaced the others.
        waitWhileTimePasses(() -> column(albums, R.id.sub_mounth).equals(Arrays.asList("12月", "6月"))
                && column(albums, R.id.listening_count).equals(Arrays.asList("27315", "29004")));
        assertEquals(View.VISIBLE, years.getChildAt(3).findViewById(R.id.year_left_tip).getVisibility());

        // an album opens its papers
        albums.getChildAt(1).performClick();
        // The second album, 2021's June album, opens with id "517" and its full name.
        Intent album = shadowOf(chose).getNextStartedActivity();
        assertEquals(AlbumListenActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("517", album.getStringExtra(AlbumListenActivity.SUB_ID));
        assertEquals("2021年6月六级听力真题", album.getStringExtra(AlbumListenActivity.SUB_NAME));
    }
}
