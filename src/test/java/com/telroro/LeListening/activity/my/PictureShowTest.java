/*
 * Checks the screen that shows one picture under a title: it is started through its static helper
 * with a URL and a title, built from the intent that helper started, and then polled until the
 * image view holds a drawable.
 */
package com.telroro.LeListening.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One picture with its title, as the profile screens open it for an avatar or a cover. */
@RunWith(RobolectricTestRunner.class)
public class PictureShowTest {

    @Test
    public void showsThePictureOfTheUrlUnderItsTitle() throws Exception {
        Backend.start(0);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PictureShowActivity.actionStartPictureShowActivity(from, "http://img.service.example/avatars/show-1.png", "头像");
        // The helper only starts an activity from the calling screen, so the screen is built here
        // from that started intent.
        Activity show = Robolectric.buildActivity(PictureShowActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();

        assertEquals("头像", ((TextView) show.findViewById(R.id.custom_tv_title)).getText().toString());
        ImageView picture = show.findViewById(R.id.iv_picture_show);
        // Polls at most 100 times with 50 ms sleeps, so about 5 seconds, because the image arrives
        // from other threads and its result reaches the view only when the main looper runs.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50); // Glide fetches it from the backend stand-in on its own threads
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picture.getDrawable() != null);
    }
}
