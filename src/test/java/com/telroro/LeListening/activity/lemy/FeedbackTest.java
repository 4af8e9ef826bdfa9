/*
 * Tests the feedback chat, FeedbackActivity, opened from the account-deletion row of
 * PersionInfoActivity with IS_QUIT set to true. The chat shows the server's thread followed by a
 * support note on deleting the account. Sending adds the user's bubble, clears the input and
 * stores the message in the backend store. A send the server refuses leaves the list, the text and
 * the store unchanged. MyPageTest.forgetRepliesOfGets drops GET replies the app has kept, so a
 * chat opened again is fetched again.
 */
package com.telroro.LeListening.activity.lemy;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Store;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feedback chat opened from the account-deletion row: the thread, the deletion note, a reply sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
        IELTSPreferences.getInstance().setTicket(mUser.ticket);
        // Drops GET replies kept from earlier tests so the first thread fetch reaches the server.
        MyPageTest.forgetRepliesOfGets();
    }

    /** The text of bubble i and whose it is ("me" or "support"). */
    private static String bubble(RecyclerView chat, int i) {
        // findViewByPosition only finds rows that are laid out, so callers idle the looper first.
        View row = chat.getLayoutManager().findViewByPosition(i);
        // Each row holds both layouts; the visible "mine" holder marks a bubble sent by the user.
        if (row.findViewById(R.id.rl_mine_holder).getVisibility() == View.VISIBLE) {
            return "me: " + ((TextView) row.findViewById(R.id.tv_mine_chat_content)).getText();
        }
        return "support: " + ((TextView) row.findViewById(R.id.tv_other_chat_content)).getText();
    }

    private static Activity openFromProfile() throws InterruptedException {
        Activity profile = Robolectric.buildActivity(PersionInfoActivity.class).setup().get();
        profile.findViewById(R.id.tv_quit).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        // The deletion row must set IS_QUIT; the chat is built from that same intent.
        assertTrue(open.getBooleanExtra(FeedbackActivity.IS_QUIT, false));
        return Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
    }

    @Test
    public void sendsAReplyAndShowsTheThreadWithTheDeletionNote() throws Exception {
        Activity chat = openFromProfile();
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        // With no thread yet, the deletion note is the only bubble.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bubble(list, 0).startsWith("support: 如需注销正在使用的账号，请回复数字1"));

        // the send button shows only with text
        View send = chat.findViewById(R.id.iv_content_send);
        EditText input = chat.findViewById(R.id.et_content);
        // The send button stays INVISIBLE until the input has text.
        assertEquals(View.INVISIBLE, send.getVisibility());
        input.setText("1");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("me: 1", bubble(list, 1));
        // A successful send empties the input.
        assertEquals("", input.getText().toString());
        List<JsonObject> thread = mStore.feedbackChats.get(mUser.uid);
        assertEquals("1", thread.get(0).get("content").getAsString());
        // The stored message carries "qq" as its contactInfo.
        assertEquals("qq", thread.get(0).get("contactInfo").getAsString());

        // opened again later (the app keeps a GET reply for 5 s): the thread from the server, then the note
        MyPageTest.forgetRepliesOfGets();
        Activity again = openFromProfile();
        RecyclerView list2 = again.findViewById(R.id.rv_chat_list);
        // Three bubbles: the user's "1", the seeded support reply, then the deletion note.
        waitFor(() -> list2.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("me: 1", bubble(list2, 0));
        assertEquals("support: " + mStore.seed.get("my_feedback_reply").getAsString(), bubble(list2, 1));
        assertTrue(bubble(list2, 2).startsWith("support: 如需注销"));
    }

    @Test
    public void aRefusedSendKeepsTheText() throws Exception {
        Activity chat = openFromProfile();
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // With a ticket the server doesn't know, the send is refused.
        IELTSPreferences.getInstance().setTicket("tc-expired"); // the server no longer knows the session
        EditText input = chat.findViewById(R.id.et_content);
        input.setText("账号无法登录");
        chat.findViewById(R.id.iv_content_send).performClick();
        // There is no success to wait for, so the looper is run for about a second before checking
        // that nothing changed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("账号无法登录", input.getText().toString());
        // The refused send created no thread for the user on the server.
        assertEquals(null, mStore.feedbackChats.get(mUser.uid));
    }
}
