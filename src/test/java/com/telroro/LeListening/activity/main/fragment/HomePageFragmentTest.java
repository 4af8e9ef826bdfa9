/*
 * Checks the my tab of MainActivity against the backend. openMyTab signs in by uid, builds
 * MainActivity and switches tabs, and the tests read the resulting texts through mMain, waiting
 * for whatever the server fills in. One test reads user 20001's totals, exam countdown and the
 * listening, practice and mock-exam charts across day, week and month views; another follows the
 * credits block to StudentListActivity. The picture test drives the gallery and camera flows
 * through Robolectric's started-activity and result shadows. In it, picture writes the file the
 * device would hand over, answerCrop plays the cropper, and the uploaded image is fetched back
 * from the Store's URL. The last test uses an unknown uid to see the server's refusal reasons in
 * toasts.
 */
package com.telroro.LeListening.activity.main.fragment;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.main.MainActivity;
import com.telroro.LeListening.activity.my.bar.HorizontalListView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The "my" tab of MainActivity (HomePageFragment): study statistics, the exam countdown, the listening chart and
 * the practice / exam charts by day, week and month (BarDataPopupWindow); changing the cover and the avatar.
 * User 20001 of seed-oldmain.json has the study history the numbers come from.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    /**
     * The MainActivity opened by openMyTab; text and waitForText read from it, so openMyTab must
     * run first.
     */
    private Activity mMain;

    @Before
    public void setUp() throws Exception {
        Backend.start(0);
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    /** Signs the user in, opens the old main screen and its "my" tab once the home page has come. */
    private void openMyTab(String uid) throws InterruptedException {
        // The token is "tk" followed by the uid, e.g. "tk20001" for user 20001.
        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid("tk" + uid, uid);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.tab_rb_my).performClick();
        // Runs the posted tab switch so the my tab is in place before the caller waits on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForText(int id, String expected) throws InterruptedException {
        // Polls until the view holds exactly the expected text.
        waitFor(() -> expected.equals(text(id)));
    }

    @Test
    public void homePageShowsTheStudyHistoryInNumbersAndCharts() throws Exception {
        // The exam-time flag for 20001 is set before the screen opens; the countdown line is
        // checked below.
        IELTSPreferences.getInstance().setIsShowExamTime("20001", true);
        openMyTab("20001");
        waitForText(R.id.tv_m_home_name, "听力达人");
        // 7 days of listening, 195 minutes; today and the 3 days before; 12+8+40+20+38+10 questions
        assertEquals("195分钟", text(R.id.tv_home_top_time));
        assertEquals("7天", text(R.id.tv_home_top_cumulative));
        assertEquals("4天", text(R.id.tv_home_top_continuous));
        // The question total is 12+8+40+20+38+10 = 128.
        assertEquals("128道题", text(R.id.tv_home_top_practice_total));
        LocalDate exam = LocalDate.now().plusDays(45);
        String examDay = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(java.sql.Date.valueOf(exam));
        // Java numbers weekdays from Monday 1 to Sunday 7, so subtracting 1 gives the index into
        // the string; a Wednesday gives 3, index 2, the third character.
        String weekday = "星期" + "一二三四五六日".charAt(exam.getDayOfWeek().getValue() - 1);
        // The day count is padded to three digits, so 45 shows as 045.
        assertEquals("距" + examDay + "   " + weekday + "   还有045天", text(R.id.tv_exam_data));

        // the listening chart: the last 30 days, today first
        HorizontalListView bars = mMain.findViewById(R.id.hlv_bar_show);
        assertEquals(30, bars.getAdapter().getCount());
        // Child 0 is today's bar, labelled with today's day of month; the 7th becomes "7日".
        assertEquals(LocalDate.now().getDayOfMonth() + "日", ((TextView) bars.getChildAt(0).findViewById(R.id.tv_bar_date)).getText().toString());
        assertEquals("精听时长25分钟", text(R.id.tv_bar_info_top));
        // Clicking the second bar, yesterday, moves the info line to that day's 40 minutes.
        bars.performItemClick(bars.getChildAt(1), 1, 1);
        assertEquals("精听时长40分钟", text(R.id.tv_bar_info_top));

        // practice by day: today 12 answered, 9 right
        mMain.findViewById(R.id.tv_bar_practice).performClick();
        waitForText(R.id.tv_bar_info_top, "答题数量12道题");
        assertEquals("正确数量9道题", text(R.id.tv_bar_info_down));
        // by week (this week holds today and, unless today is Monday, yesterday), then by month
        mMain.findViewById(R.id.ll_bar_data_type_holder).performClick();
        // The range menu is a BarDataPopupWindow, found as the latest popup shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof BarDataPopupWindow && popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_bar_data_week).performClick();
        assertFalse(popup.isShowing());
        assertEquals("每周", text(R.id.tv_bar_data_type_str));
        boolean monday = LocalDate.now().getDayOfWeek() == DayOfWeek.MONDAY;
        // Today's 12 and yesterday's 8 make 20 when both fall in the same week; on a Monday
        // yesterday belongs to last week, leaving 12.
        waitForText(R.id.tv_bar_info_top, monday ? "答题数量12道题" : "答题数量20道题");
        // The week view holds 12 bars.
        assertEquals(12, bars.getAdapter().getCount());
        String week = ((TextView) bars.getChildAt(0).findViewById(R.id.tv_bar_date)).getText().toString();
        assertTrue(week, week.matches("第\\d+周"));
        mMain.findViewById(R.id.ll_bar_data_type_holder).performClick();
        popup.getContentView().findViewById(R.id.tv_bar_data_month).performClick();
        // The month view's first bar is the current month, and the time line switches to the year.
        waitFor(() -> (LocalDate.now().getMonthValue() + "月").equals(((TextView) bars.getChildAt(0).findViewById(R.id.tv_bar_date)).getText().toString()));
        assertEquals(LocalDate.now().getYear() + "年", text(R.id.tv_bar_time));

        // mock exams by day: none today, 40 answered and 31 right yesterday
        mMain.findViewById(R.id.tv_bar_exam).performClick();
        // Switching to mock exams first shows today's empty count.
        waitForText(R.id.tv_bar_info_top, "答题数量0道题");
        bars.performItemClick(bars.getChildAt(1), 1, 1);
        assertEquals("答题数量40道题", text(R.id.tv_bar_info_top));
        assertEquals("正确数量31道题", text(R.id.tv_bar_info_down));
        mMain.findViewById(R.id.tv_bar_listen).performClick();
        assertEquals("精听时长25分钟", text(R.id.tv_bar_info_top));
        // The listening view has a single figure, so the second info line is hidden.
        assertEquals(View.INVISIBLE, mMain.findViewById(R.id.tv_bar_info_down).getVisibility());
    }

    @Test
    public void creditsOpenTheLeaderboard() throws Exception {
        openMyTab("20001");
        waitForText(R.id.tv_m_home_name, "听力达人");
        mMain.findViewById(R.id.ll_home_top_credits_holder).performClick();
        assertEquals(com.telroro.LeListening.activity.my.StudentListActivity.class.getName(),
                shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
    }

    /** A picture the device would hand over: a small JPEG file. */
    private static File picture(File file) throws Exception {
        // Creates missing parent folders, then writes a 300 by 200 bitmap as a JPEG at quality 90
        // and returns the same file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The cropper's answer to a crop request: the square picture in the extra "data". */
    private void answerCrop() {
        // Must be called right after a result that makes the screen request a crop, since it takes
        // the next started-for-result Intent and checks it is the crop request with PICTURE_ZOOM.
        IntentForResult crop = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(MainActivity.PICTURE_ZOOM, crop.requestCode);
        // The crop answer carries a 150 by 150 bitmap in the "data" extra.
        shadowOf(mMain).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body at the URL; used on the Store's cover URL and the user's avatar
            // URL.
            return in.readAllBytes();
        }
    }

    @Test
    public void coverFromTheGalleryAndAvatarFromTheCameraAreUploaded() throws Exception {
        // A fresh Store user, so the uploads replace that user's own cover and avatar.
        Store store = Backend.server().getStore();
        Store.User user = store.newUser();
        String oldAvatar = user.avatar;
        openMyTab(user.uid);
        waitForText(R.id.tv_m_home_name, user.nickname);

        // cover: 从相册选择 → the gallery's picture → crop → upload
        mMain.findViewById(R.id.iv_m_home_cover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone).performClick();
        IntentForResult pick = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker is started with PICTURE_COVER_PHONE so that its result is taken as the cover.
        assertEquals(MainActivity.PICTURE_COVER_PHONE, pick.requestCode);
        Uri chosen = Uri.fromFile(picture(new File(mMain.getCacheDir(), "gallery/cover.jpg")));
        shadowOf(mMain).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        answerCrop();
        waitFor(() -> "背景修改成功".equals(ShadowToast.getTextOfLatestToast()));
        byte[] cover = fetch(store.covers.get(user.uid));
        // Masking with 0xff turns the signed byte -1 into 255 for the comparison; a JPEG begins
        // with the bytes FF D8.
        assertTrue(cover.length > 100 && (cover[0] & 0xff) == 0xFF && (cover[1] & 0xff) == 0xD8); // the cropped JPEG

        // avatar: 拍照, first put away without a picture (nothing follows), then taken
        mMain.findViewById(R.id.iv_m_home_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        IntentForResult camera = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled camera result leads to no crop request.
        shadowOf(mMain).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(mMain).getNextStartedActivityForResult());

        mMain.findViewById(R.id.iv_m_home_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        camera = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(MainActivity.PICTURE_HEAD_CAMERA, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the picture must already be at the EXTRA_OUTPUT
        // path before the result is delivered.
        picture(new File(output.getPath())); // the camera writes where it was asked to
        shadowOf(mMain).receiveResult(camera.intent, Activity.RESULT_OK, null);
        answerCrop();
        waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(oldAvatar, user.avatar);
        // Java bytes are signed, so 0xD8 (216) is cast to byte (-40) to compare with the fetched
        // byte.
        assertEquals((byte) 0xD8, fetch(user.avatar)[1]);
    }

    @Test
    public void requestsTheServerRefusesShowItsReason() throws Exception {
        openMyTab("99999"); // an account the server doesn't know (any more)
        // Loading the home page for an unknown uid only gives a generic network toast.
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        mMain.findViewById(R.id.tv_bar_practice).performClick();
        // The practice chart request instead shows the server's own reason.
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Without this reset the final wait would match the toast already shown, which has the
        // same text; now it needs a new one from the avatar upload.
        ShadowToast.reset();
        mMain.findViewById(R.id.iv_m_home_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone).performClick();
        // Here the avatar comes from the gallery picker; its result is answered without checking
        // the request code.
        IntentForResult pick = shadowOf(mMain).getNextStartedActivityForResult();
        Uri chosen = Uri.fromFile(picture(new File(mMain.getCacheDir(), "gallery/head.jpg")));
        shadowOf(mMain).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        answerCrop();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
