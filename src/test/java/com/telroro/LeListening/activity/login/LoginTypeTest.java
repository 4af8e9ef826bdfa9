/*
 * Checks that LoginTypeActivity lists every subject in the store. Tapping one stores its code and
 * name in the preferences, opens LeMainActivity and updates the signed-in user on the server. The
 * local values are checked at once, while the server update is polled for with waitFor.
 */
package com.telroro.LeListening.activity.login;

import static com.telroro.LeListening.activity.login.PhoneLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pick the exam subject after the first login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTypeTest {

    @Test
    public void pickedSubjectIsStoredLocallyAndOnTheServer() throws Exception {
        Store store = Backend.server().getStore();
        Store.User user = Backend.signedInUser();

        Activity types = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        RecyclerView grid = types.findViewById(R.id.type_recycleview);
        // The adapter appears only after the subjects load, so the test polls for it.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(store.list("subjects").size(), grid.getAdapter().getItemCount());
        // An idle lets the RecyclerView lay out, so the holder at position 1 exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(1);
        assertEquals("六级", ((TextView) cell.itemView.findViewById(R.id.type_name)).getText().toString());

        cell.itemView.performClick();
        assertTrue(types.isFinishing());
        assertEquals(LeMainActivity.class.getName(), shadowOf(types).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1002", IELTSPreferences.getInstance().getSubjectCode());
        assertEquals("六级", IELTSPreferences.getInstance().getSubjectName());
        // The server's copy changes in the background, unlike the preferences checked just above.
        waitFor(() -> "1002".equals(user.subjectType));
        assertEquals("六级", user.subjectName);
    }
}
