package com.telroro.LeListening.activity.lemessage;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemy.LeMyActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The system notices, page by page; once all are read the "my" page shows no unread dot. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mUser = Backend.signedInUser();
        IELTSPreferences.getInstance().setTicket(mUser.ticket);
    }

    @Test
    public void listsNoticesPageByPageAndClearsTheDot() throws Exception {
        Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.bottom_load_more);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20);
        View first = list.getChildAt(0);
        assertEquals("四六级真题已更新", ((TextView) first.findViewById(R.id.message_title)).getText().toString());
        assertEquals("2026-06-20 09:00", ((TextView) first.findViewById(R.id.message_time)).getText().toString());
        assertEquals(View.GONE, messages.findViewById(R.id.iv_null).getVisibility());

        // two notices not seen yet: the "my" page still shows the dot
        assertEquals(View.VISIBLE, unreadDot());

        // scrolled to the end, the next page comes
        list.setSelection(19);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 22);
        assertEquals("欢迎使用乐听", ((Messageata) list.getItemAtPosition(21)).getTitle());
        assertEquals(View.INVISIBLE, unreadDot());
    }

    /** Opens the "my" page and gives its requests time to come back; the dot's visibility then. */
    private static int unreadDot() throws InterruptedException {
        Activity my = Robolectric.buildActivity(LeMyActivity.class).setup().get();
        TextView learnTime = my.findViewById(R.id.learn_time);
        waitFor(() -> learnTime.getText().toString().startsWith("学习时长"));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return my.findViewById(R.id.message_tip).getVisibility();
    }
}
