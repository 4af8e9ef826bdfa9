/*
 * Covers three smaller screens under "my": the feedback form, the recommended-apps list and an
 * expandable list screen. The feedback test drives the form through its checks, a successful send
 * and a refused send, reading what reached the server's feedback list for the signed-in uid. The
 * second test reads the app rows and their badges, then checks that all groups of the expandable
 * list start open and stay open after a click.
 */
package com.telroro.LeListening.activity.my;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Store;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The other "my" screens: the feedback form (OpinionActivity), RecommendActivity, TestRefreshActivity (CustomShowDialog: SettingsTest). */
@RunWith(RobolectricTestRunner.class)
public class OtherMyScreensTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
    }

    /**
     * Collects the feedback entries in the server's store whose uid matches the given user, in
     * store order.
     */
    private List<JsonObject> sent(Store.User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : mStore.feedback) if (f.get("uid").getAsString().equals(u.uid)) list.add(f);
        return list;
    }

    /** Fills the form and taps "提交". */
    private static void submit(Activity opinion, String content, String contact) {
        ((EditText) opinion.findViewById(R.id.et_opinion_content)).setText(content);
        ((EditText) opinion.findViewById(R.id.et_opinion_contact)).setText(contact);
        // The right-hand button of the title bar is the form's submit action.
        opinion.findViewById(R.id.custom_iv_right_holder).performClick();
    }

    @Test
    public void feedbackFormNeedsTextAndContactThenIsSent() throws Exception {
        Activity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        TextView count = opinion.findViewById(R.id.tv_opinion_count);
        submit(opinion, "", "qq 12345");
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
        // A contact made only of a space is refused as empty, so the contact check trims or
        // ignores whitespace.
        submit(opinion, "听力原文能调字号就好了", " ");
        assertEquals("联系信息不能为空", ShadowToast.getTextOfLatestToast());
        // The counter reflects the content typed last: the 11 characters of the sentence out of a
        // limit of 99.
        assertEquals("11/99", count.getText().toString());
        EditText content = opinion.findViewById(R.id.et_opinion_content);
        // Builds 120 copies of one character by replacing the null chars of a 120-char array; the
        // field keeps only 99, so the counter reads 99/99.
        content.setText(new String(new char[120]).replace('\0', '听'));
        assertEquals(99, content.length());
        assertEquals("99/99", count.getText().toString());
        // None of the refused attempts above may have reached the server.
        assertEquals(List.of(), sent(mUser));

        submit(opinion, "听力原文能调字号就好了", "qq 12345");
        // A successful send closes the form, so waiting for isFinishing also waits for the
        // server's answer.
        waitFor(opinion::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JsonObject f = sent(mUser).get(0);
        assertEquals("听力原文能调字号就好了", f.get("fbContent").getAsString());
        assertEquals("qq 12345", f.get("contacts").getAsString());
        // Feedback sent from this form carries content type 1.
        assertEquals(1, f.get("fbContentType").getAsInt());

        // refused by the server (an account it no longer has): said, and the form stays
        mStore.users.remove(mUser);
        Activity again = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        submit(again, "再反馈一次", "qq 12345");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void recommendationsAndTheRefreshTestScreenShowTheirContent() throws Exception {
        Activity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        assertEquals("精品软件推荐", ((TextView) recommend.findViewById(R.id.custom_tv_title)).getText().toString());
        ListView apps = recommend.findViewById(R.id.bottom_load_more);
        // Waits for at least three app rows so that indexes 0 and 1 are filled in before they are
        // read.
        waitFor(() -> apps.getChildCount() >= 3);
        assertEquals("英语听力每日一练", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_pra_name)).getText().toString());
        assertEquals("雅思口语陪练", ((TextView) apps.getChildAt(1).findViewById(R.id.tv_pra_name)).getText().toString());
        // The second app carries the hot badge but not the quality badge.
        assertEquals(View.VISIBLE, apps.getChildAt(1).findViewById(R.id.iv_pra_hot).getVisibility());
        assertEquals(View.GONE, apps.getChildAt(1).findViewById(R.id.iv_pra_fine).getVisibility());

        Activity refresh = Robolectric.buildActivity(TestRefreshActivity.class).setup().get();
        ExpandableListView cities = refresh.findViewById(R.id.elv_show);
        // Idling the main looper runs the posted work that fills and expands the list before its
        // children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cities.getChildCount(); i++) {
            // Only children that have the standard text1 view are collected, so rows without it
            // are skipped and the indexes in shown do not match child positions.
            TextView t = cities.getChildAt(i).findViewById(android.R.id.text1);
            if (t != null) shown.add(t.getText().toString());
        }
        assertEquals(List.of("北京", "朝阳", "海淀", "东城区", "上海", "黄埔"), shown.subList(0, 6)); // all groups open
        cities.performItemClick(cities.getChildAt(1), 1, 0); // the header: group 北京
        // A click on a group header does not collapse the group.
        assertTrue(cities.isGroupExpanded(0)); // groups stay open
    }
}
