/*
 * Exercises the feedback chat against a backend whose store holds the feedback records, the
 * uploaded files and the storage settings. The message helper seeds records for the signed-in
 * user, and mine reads back what the activity sent, in store order. The Gallery provider answers
 * the app's query for a picked image with the path of a JPEG written by pickPhoto. Four scenarios
 * are covered: a text message, a picture uploaded and then sent as an image message, an upload
 * refused because the signing key changed, and paged loading of a long conversation. The
 * permissions granted in setUp let the picture button go straight to the picker.
 */
package com.telroro.LeListening.activity.lesetting;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import backend.Store;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback chat (CustomFeedBackActivity): the conversation with support, a text message, and a picture from
 * the gallery uploaded with the qiniu SDK to the stand-in of its storage, then sent as an image message.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomFeedBackTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
        IELTSPreferences prefs = IELTSPreferences.getInstance();
        prefs.setNickName(mUser.nickname);
        // This phone number is expected back as the "contacts" field of a sent message.
        prefs.setTelephone("13912345678");
        // the person allows the storage permissions the picture button asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets the requests a screen makes as it opens come back. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep followed by a main-looper idle give background replies about
        // half a second to post their results to the UI thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> rows(AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children the list has laid out are read, and a row counts only when the view is
            // a visible TextView. A picture bubble with its text hidden therefore adds nothing.
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /**
     * Adds a text record (fbContentType 1) dated ago milliseconds before now. Records with
     * fbReplyType 2 show in the list with the assistant prefix, as the first test expects.
     */
    private JsonObject message(int replyType, String text, long ago) {
        JsonObject f = new JsonObject();
        f.addProperty("uid", mUser.uid);
        f.addProperty("fbReplyType", replyType);
        f.addProperty("fbContentType", 1);
        f.addProperty("fbContent", text);
        f.addProperty("createDate", System.currentTimeMillis() - ago);
        mStore.feedback.add(f);
        return f;
    }

    private List<JsonObject> mine() {
        List<JsonObject> list = new ArrayList<>();
        // Keeps only records with the user's uid and preserves store order. After two seeded
        // messages, index 2 is the message the activity sent.
        for (JsonObject f : mStore.feedback) if (f.get("uid").getAsString().equals(mUser.uid)) list.add(f);
        return list;
    }

    /** The gallery's record of one picture: the file path in its _data column. */
    public static class Gallery extends ContentProvider {
        static String sPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{sPath});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the picture button and picks a photo in the gallery the app opens. */
    private static void pickPhoto(Activity feedback) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/IMG_0001.jpg");
        // The parent DCIM folder may not exist yet, and the file cannot be created without it.
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The 64x48 bitmap is filled with one colour and compressed as a JPEG at quality 90,
        // giving a real JPEG file for the upload checks.
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.sPath = photo.getPath();
        // Registering under the authority "media" makes queries on MediaStore content URIs, such
        // as the picked image's, reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");

        feedback.findViewById(R.id.iv_add_feed_back_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picture button must have started an ACTION_PICK for result on the external images
        // URI. That same intent is used to deliver the result back.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The returned data is the external images URI with "1" appended, and the activity
        // resolves it through Gallery to the photo's path.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
    }

    @Test
    public void conversationIsShownAndATextMessageIsSent() throws Exception {
        // A message two days old shows its time as month and day. The hour-old support reply gives
        // a second row.
        message(1, "怎么下载真题？", 2L * 24 * 3600 * 1000);
        message(2, "在列表里点封面就能下载。", 3600 * 1000);
        Activity feedback = Robolectric.buildActivity(CustomFeedBackActivity.class).setup().get();
        AbsListView list = feedback.findViewById(R.id.bottom_load_more);
        waitFor(() -> rows(list, R.id.tv_content).size() == 2);
        assertEquals(List.of("怎么下载真题？", "小助手：在列表里点封面就能下载。"), rows(list, R.id.tv_content));
        assertTrue(rows(list, R.id.tv_time).get(0).matches("\\d\\d月\\d\\d日"));

        View picture = feedback.findViewById(R.id.iv_add_feed_back_image);
        View send = feedback.findViewById(R.id.tv_send_feed_back);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.GONE, send.getVisibility());
        EditText input = feedback.findViewById(R.id.et_input_feed_back_content);
        // The surrounding spaces are not part of the sent text: the row and fbContent both hold
        // the trimmed message.
        input.setText("  播放器没有声音 ");
        // Text in the input hides the picture button and shows the send button. After sending, the
        // cleared input brings the picture button back.
        assertEquals(View.GONE, picture.getVisibility());
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        waitFor(() -> rows(list, R.id.tv_content).size() == 3);
        assertEquals("播放器没有声音", rows(list, R.id.tv_content).get(2));
        assertEquals("刚刚", rows(list, R.id.tv_time).get(2));
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, picture.getVisibility());

        JsonObject sent = mine().get(2);
        assertEquals("播放器没有声音", sent.get("fbContent").getAsString());
        assertEquals(1, sent.get("fbContentType").getAsInt());
        assertEquals(1, sent.get("fbReplyType").getAsInt());
        assertEquals("13912345678", sent.get("contacts").getAsString());
        assertEquals(mUser.nickname, sent.get("nickName").getAsString());
    }

    @Test
    public void pictureIsUploadedToTheStorageAndSentAsAnImageMessage() throws Exception {
        Activity feedback = Robolectric.buildActivity(CustomFeedBackActivity.class).setup().get();
        settle(); // the screen asks for its upload token as it opens
        pickPhoto(feedback);
        waitFor(() -> mine().size() == 1);
        JsonObject sent = mine().get(0);
        assertEquals(2, sent.get("fbContentType").getAsInt());
        String key = sent.get("fbImgUrl").getAsString();
        // The upload key is built from the user's uid and a numeric name, for example
        // /userData/formun/<uid>/1700000000.jpg.
        assertTrue(key, key.matches("/userData/formun/" + mUser.uid + "/\\d+\\.jpg"));
        byte[] stored = mStore.storedFiles.get("upload" + key);
        // The first two bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the stored bytes
        // are the encoded photo.
        assertTrue(stored != null && stored.length > 100 && (stored[0] & 0xff) == 0xFF && (stored[1] & 0xff) == 0xD8); // a JPEG
        String seen = mStore.seed.getAsJsonObject("oldmyQiniu").get("domain").getAsString() + "/upload" + key; // where the list shows it
        // Reading the file back over HTTP from the configured domain must return exactly the bytes
        // that were stored.
        try (java.io.InputStream in = new java.net.URL(seen).openStream()) {
            assertTrue(java.util.Arrays.equals(stored, in.readAllBytes()));
        }
        AbsListView list = feedback.findViewById(R.id.bottom_load_more);
        waitFor(() -> list.getChildCount() > 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_content).getVisibility()); // the picture's bubble
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_content).getVisibility());
    }

    @Test
    public void uploadTheStorageRefusesIsToldAndNothingIsSent() throws Exception {
        JsonObject qiniu = mStore.seed.getAsJsonObject("oldmyQiniu");
        Activity feedback = Robolectric.buildActivity(CustomFeedBackActivity.class).setup().get();
        settle();
        // The original key is kept so the finally block can restore it, whether the upload fails
        // as expected or the wait times out.
        String key = qiniu.get("secretKey").getAsString();
        qiniu.addProperty("secretKey", "rotated"); // the bucket's key changed since the token was signed
        try {
            pickPhoto(feedback);
            waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The seed is shared by every test that uses the backend, so leaving "rotated" in
            // place would break later uploads.
            qiniu.addProperty("secretKey", key);
        }
        assertEquals(List.of(), mine());
        // No stored file path contains this user's uid folder, so the refused upload left nothing
        // behind.
        for (Map.Entry<String, byte[]> e : mStore.storedFiles.entrySet()) assertTrue(!e.getKey().contains("/" + mUser.uid + "/"));
    }

    @Test
    public void aLongConversationShowsEachMessageOnceAfterLoadingMore() throws Exception {
        // The 101 messages are dated one second apart: message 0 is the oldest at 101 s ago, and
        // message 100 is the newest at 1 s ago.
        for (int i = 0; i < 101; i++) message(1, "第" + i + "条", 1000L * (101 - i));
        Activity feedback = Robolectric.buildActivity(CustomFeedBackActivity.class).setup().get();
        AbsListView list = feedback.findViewById(R.id.bottom_load_more);
        // The list wraps its adapter with header views, so messages are counted on the wrapped
        // adapter.
        Adapter messages = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page holds 100 messages, one fewer than the store has.
        waitFor(() -> messages.getCount() == 100);
        for (int i = 0; i < 40; i++) { // the finger pushes the list up to its end: the next page is asked for
            list.scrollListBy(3000);
            settle();
        }
        // Exactly 101 after loading more means the remaining message was added once. No message
        // from the first page was appended again.
        assertEquals(101, messages.getCount());
    }
}
