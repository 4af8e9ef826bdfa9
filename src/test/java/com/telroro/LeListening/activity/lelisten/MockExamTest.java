/*
 * Drives the mock-exam flow under Robolectric, end to end. Each test writes a paper's folder and
 * practice row through downloadedPaper, then opens LeDoExamActivity from the intent its static
 * starter records. It plays the page's script by answering each evaluateJavascript call through
 * pageReturns. submit and report chain these steps to reach the report screen, and the review and
 * redo screens are built from the intents each screen starts. setUp leaves a signed-in user and
 * the first-exam tip turned off before every test, and waitFor polls each result that does not
 * hold right after a looper idle.
 */
package com.telroro.LeListening.activity.lelisten;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import backend.Store;
import com.drasato.ielts.cache.CacheManager;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.picture.ShowPictureActivity;
import com.telroro.LeListening.service.MusicService;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Take a mock exam and submit, the score report, review the answers and the analysis, the page's picture full screen. */
@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

    /**
     * Application through which the tests read the started services and broadcasts and send their
     * own broadcasts; set in setUp.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        Store.User user = Backend.signedInUser();
        // Keeps the tip dialog from opening over the exam, so ShadowDialog.getLatestDialog()
        // returns the confirm sheet; examProblemsAreToldAndBackAsksFirst turns the flag back on
        // for its own check.
        IELTSPreferences.getInstance().setIsFirstTip(false);
    }

    /**
     * Puts a downloaded paper where the download leaves it: its zip q&lt;pid&gt;.zip unpacked into the file cache as the
     * folder q&lt;pid&gt; (config.json naming the question page, the analysis page and the audio, with the paper's ids;
     * the pages; the audio; the picture the question page links), and its practice row (pid, base_path).
     */
    private static String downloadedPaper(String pid, String rqid) throws Exception {
        // The folder sits directly in the file cache as q plus the pid, so pid 50101 gives
        // <cache>/q50101, and a second call for the same pid rewrites the same folder.
        File dir = new File(CacheManager.getInstance().getFileCachePath(), "q" + pid);
        dir.mkdirs();
        JsonObject config = new JsonObject();
        // QID is stored as a number parsed from pid, so a non-numeric pid throws
        // NumberFormatException here; RQID stays a string, which lets a test pass "0" for a paper
        // the server refuses.
        config.addProperty("QID", Integer.parseInt(pid));
        config.addProperty("RQID", rqid);
        config.addProperty("FileName", "question.html");
        config.addProperty("jxFileName", "analysis.html");
        config.addProperty("AudioFiles", "audio.wav");
        write(dir, "config.json", config.toString());
        write(dir, "question.html", "<html><body><h3>" + pid + " 题目</h3>"
                + "<a href=\"protocol://webview.enterImage|figure.png\"><img src=\"figure.png\"></a></body></html>");
        write(dir, "analysis.html", "<html><body><h3>" + pid + " 解析</h3></body></html>");
        // Only the four bytes RIFF are written, because the tests check the path sent to the audio
        // service, not playable sound.
        write(dir, "audio.wav", "RIFF");
        // A 320 by 480 image whose 320 width is what the picture screen test waits for in the
        // decoded bitmap.
        BufferedImage figure = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(figure, "png", new File(dir, "figure.png"));
        // The practice row for this pid is deleted before the insert, so repeated calls for one
        // pid do not add a second row.
        CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[]{pid});
        ContentValues row = new ContentValues();
        row.put("pid", pid);
        row.put("base_path", dir.getAbsolutePath());
        CustomDatabaseManager.getInstance().insert("practice", row);
        return dir.getAbsolutePath();
    }

    private static void write(File dir, String name, String text) throws IOException {
        // Files.write creates or truncates the file, so rewriting a paper replaces each page in
        // place.
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(String base, String name) throws IOException {
        // Decodes with the same UTF-8 used by write, so the Chinese headings compare equal to the
        // data the WebView was given.
        return new String(Files.readAllBytes(new File(base, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Opens the exam the way DoListenActivity's question button does (a plain screen stands in for it). */
    private static Activity openExam(String pid, String name) {
        // A bare Activity gives the starter a Context; its shadow records the intent the starter
        // launches instead of running it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LeDoExamActivity.actionStartDoExamActivity(from, pid, name);
        // The recorded intent is replayed into a real LeDoExamActivity, so the test also exercises
        // the extras the starter put in it.
        return Robolectric.buildActivity(LeDoExamActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Stands in for the page's script (no JS engine here): checks the call the screen made and returns the page's value. */
    private static void pageReturns(Activity screen, int webView, String call, String value) {
        // Only the latest evaluateJavascript call and its callback are recorded, so each
        // pageReturns must come right after the one call it answers.
        ShadowWebView page = shadowOf((WebView) screen.findViewById(webView));
        assertEquals(call, page.getLastEvaluatedJavascript());
        // The value goes back as a raw JavaScript result, so strings must arrive JSON quoted, as
        // in "\"50101_1:B\"", while booleans are bare true or false.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        // Idling the main looper runs whatever the callback posted, such as showing the confirm
        // sheet or starting the next page call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(int id) {
        // Reads from the most recently shown dialog only, so it has to run before any other dialog
        // opens.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Taps "提交", the page says whether every question is answered, the sheet asks (its message checked) and its
     * button submits what the page's getAnswers() returns.
     */
    private static void submit(Activity exam, String finished, String message, String answers) {
        exam.findViewById(R.id.custom_iv_right_holder).performClick();
        pageReturns(exam, R.id.webview, "isFinished()", finished);
        assertEquals(message, dialogText(R.id.custom_tv_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_button).performClick();
        // Runs the click's posted work so that getAnswers() has been evaluated before pageReturns
        // checks the last call.
        shadowOf(Looper.getMainLooper()).idle();
        pageReturns(exam, R.id.webview, "getAnswers()", answers);
    }

    /** Submits and follows to the report screen, waiting until it shows the score. */
    private Activity report(Activity exam, String finished, String message, String answers, String score)
            throws InterruptedException {
        submit(exam, finished, message, answers);
        // The exam screen closes itself only after a successful submit, and waitFor polls until
        // isFinishing turns true.
        waitFor(exam::isFinishing);
        // The report screen is built from the exact intent the exam started, so it receives the
        // exam's extras.
        Activity report = Robolectric.buildActivity(LeExamReportActivity.class, shadowOf(exam).getNextStartedActivity()).setup().get();
        TextView count = report.findViewById(R.id.tv_exam_report_num);
        // Waiting for the exact count text, such as 2/3 for two right answers out of three, skips
        // any value shown before the reply.
        waitFor(() -> score.equals(count.getText().toString()));
        return report;
    }

    @Test
    public void answeredPaperIsSubmittedForItsReport() throws Exception {
        String base = downloadedPaper("50101", "50101");
        Activity exam = openExam("50101", "四级第一套");

        assertEquals("四级第一套", ((TextView) exam.findViewById(R.id.custom_tv_title)).getText().toString());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) exam.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        // The base URL ends with a slash so that relative names in the page, such as figure.png,
        // resolve inside the paper's folder.
        assertEquals("file://" + base + "/", page.baseUrl);
        assertEquals(read(base, "question.html"), page.data);
        Intent audio = shadowOf(mApp).getNextStartedService();
        assertEquals(MusicService.class.getName(), audio.getComponent().getClassName());
        // The audio path is the folder path joined to the config's AudioFiles name.
        assertEquals(base + "/audio.wav", audio.getStringExtra("music"));
        // the player bar: play goes to the audio service, which reports the length and where it is
        exam.findViewById(R.id.iv_seekbar_control).performClick();
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        // Only the last broadcast is checked, since earlier ones may have been sent while the
        // screen set up.
        assertEquals("com.tarena.action.PLAY", sent.get(sent.size() - 1).getAction());
        // The test sends what the service would report: a length of 300000 ms and a position of
        // 150000 ms.
        mApp.sendBroadcast(new Intent("com.tarena.action.CURRENT_MUSIC_CHANGED").putExtra("music_duration", 300000));
        mApp.sendBroadcast(new Intent("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE").putExtra("currentProgress", 150000));
        shadowOf(Looper.getMainLooper()).idle();
        // 300000 ms is five minutes, shown as /05:00; 150000 ms shows as 02:30; and half the
        // length puts the seek bar at 50.
        assertEquals("/05:00", ((TextView) exam.findViewById(R.id.tv_duration_time)).getText().toString());
        assertEquals("02:30", ((TextView) exam.findViewById(R.id.tv_progress_time)).getText().toString());
        assertEquals(50, ((SeekBar) exam.findViewById(R.id.sb_progress)).getProgress());

        // finished is true, so the plain confirmation is expected; the answers join
        // pid_question:choice pairs with commas.
        submit(exam, "true", "您确定提交 ？", "\"50101_1:B,50101_2:A,50101_3:B\"");
        waitFor(exam::isFinishing);
        Intent report = shadowOf(exam).getNextStartedActivity();

        assertEquals(LeExamReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("50101", report.getStringExtra(LeExamReportActivity.PRACTICE_ID));
        assertEquals("50101", report.getStringExtra(LeExamReportActivity.PRACTICE_QID));
        assertEquals("四级第一套", report.getStringExtra(LeExamReportActivity.PRACTICE_NAME));
        // EXID is only checked for being non-empty, not for a particular value.
        assertFalse(report.getStringExtra(LeExamReportActivity.EXID).isEmpty());
    }

    @Test
    public void submitOfAPaperNoLongerDownloadedDoesNothing() {
        // With no practice row for 50109, tapping submit leaves the screen open and starts
        // nothing.
        CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[]{"50109"});
        Activity exam = openExam("50109", "四级第九套");
        exam.findViewById(R.id.custom_iv_right_holder).performClick();
        assertFalse(exam.isFinishing());
    }

    @Test
    public void examProblemsAreToldAndBackAsksFirst() throws Exception {
        // the first exam shows the tip over the page until it is tapped, once
        IELTSPreferences.getInstance().setIsFirstTip(true);
        String base = downloadedPaper("50101", "50101");
        Activity exam = openExam("50101", "四级第一套");
        // Right after the screen opens, the tip is the latest dialog.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.tip_bg).performClick();
        assertFalse(tip.isShowing());
        // Tapping the tip's background also clears the first-tip flag, so the tip shows only once.
        assertFalse(IELTSPreferences.getInstance().isFirstTip());

        // back (the title bar's left button) asks before leaving the exam
        exam.findViewById(R.id.custom_iv_left_holder).performClick();
        assertEquals("亲,您确定要退出当前的真题练习 ?", dialogText(R.id.custom_tv_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_button).performClick();
        assertTrue(exam.isFinishing());

        // a paper the server doesn't know: its refusal is shown and the exam stays
        downloadedPaper("50101", "0");
        // The shown-dialog count is taken before opening, so an unchanged count shows that no tip
        // appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        exam = openExam("50101", "四级第一套");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        submit(exam, "true", "您确定提交 ？", "\"50101_1:B,50101_2:A,50101_3:B\"");
        // The refusal arrives as a toast that waitFor polls for, and the exam stays open because
        // the submit did not go through.
        waitFor(() -> "试卷不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(exam.isFinishing());

        // a download without its config.json can't be opened
        downloadedPaper("50101", "50101");
        // base names the same folder as before, because the pid is unchanged.
        new File(base, "config.json").delete();
        exam = openExam("50101", "四级第一套");
        assertEquals("解析文件错误", ShadowToast.getTextOfLatestToast());
        assertTrue(exam.isFinishing());
    }

    @Test
    public void reportShowsTheScoreAndRedoOpensTheExamAgain() throws Exception {
        downloadedPaper("50101", "50101");
        // finished is false, so the longer unfinished warning is expected; 50101_2 is left blank,
        // and one right answer of three gives 1/3.
        Activity report = report(openExam("50101", "四级第一套"), "false",
                "您的真题练习尚未完成,提交会影响您的成绩报告,\n是否继续?", "\"50101_1:B,50101_2:,50101_3:A\"", "1/3");

        // btn_re_do starts a new exam for the same paper with its pid and name and closes the
        // report.
        report.findViewById(R.id.btn_re_do).performClick();
        Intent redo = shadowOf(report).getNextStartedActivity();
        assertEquals(LeDoExamActivity.class.getName(), redo.getComponent().getClassName());
        assertEquals("50101", redo.getStringExtra(LeDoExamActivity.EXAM_PID));
        assertEquals("四级第一套", redo.getStringExtra(LeDoExamActivity.EXAM_NAME));
        assertTrue(report.isFinishing());

        // an attempt the server doesn't have: its answer is shown, the count stays empty
        Intent unknown = new Intent(mApp, LeExamReportActivity.class)
                .putExtra(LeExamReportActivity.PRACTICE_QID, "50101").putExtra(LeExamReportActivity.EXID, "1");
        Activity empty = Robolectric.buildActivity(LeExamReportActivity.class, unknown).setup().get();
        waitFor(() -> "没有找到答题记录".equals(ShadowToast.getTextOfLatestToast()));
        // 0/0 is the count when no attempt is found.
        assertEquals("0/0", ((TextView) empty.findViewById(R.id.tv_exam_report_num)).getText().toString());
    }

    @Test
    public void reviewMarksTheKeptAnswersAndShowsTheAnalysis() throws Exception {
        // a paper of a listening label, whose zip has the same questions as an album's paper
        String base = downloadedPaper("6001", "6001");
        // Two of the three answers are right, hence 2/3; the review later shows 6001_2 as the
        // wrong one.
        Activity report = report(openExam("6001", "Hotel booking"), "true", "您确定提交 ？",
                "\"6001_1:B,6001_2:C,6001_3:B\"", "2/3");
        // btn_share is the button that opens the review screen for this attempt.
        report.findViewById(R.id.btn_share).performClick();
        Activity review = Robolectric.buildActivity(LeLookExamActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();

        WebView answers = review.findViewById(R.id.webview);
        WebView analysis = review.findViewById(R.id.webview_analysis);
        assertEquals("file://" + base + "/", shadowOf(answers).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(read(base, "question.html"), shadowOf(answers).getLastLoadDataWithBaseURL().data);
        assertEquals(read(base, "analysis.html"), shadowOf(analysis).getLastLoadDataWithBaseURL().data);
        // The answer and analysis switch row is shown on the review screen.
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_look_holder).getVisibility());

        // a second after it shows, the page's questions go to the server and its answer marks them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        pageReturns(review, R.id.webview, "getScoreList()", "\"6001_1,6001_2,6001_3\"");
        // Each setAnswers entry reads question:right:given, so 6001_2:A:C marks the given C wrong
        // against A, while the other two match the submitted B.
        waitFor(() -> "setAnswers(\"6001_1:B:B,6001_2:A:C,6001_3:B:B\")".equals(shadowOf(answers).getLastEvaluatedJavascript()));

        review.findViewById(R.id.tv_analysis).performClick();
        // The two tabs toggle the WebViews, keeping one GONE while the other is VISIBLE.
        assertEquals(View.GONE, answers.getVisibility());
        assertEquals(View.VISIBLE, analysis.getVisibility());
        review.findViewById(R.id.tv_answer).performClick();
        assertEquals(View.VISIBLE, answers.getVisibility());
        assertEquals(View.GONE, analysis.getVisibility());

        // The back key goes straight to onKeyDown, which opens a confirm sheet instead of closing
        // at once.
        review.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("亲,您确定要退出当前的模考题 ?", dialogText(R.id.custom_tv_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_button).performClick();
        assertTrue(review.isFinishing());
    }

    @Test
    public void pageLinkOpensItsPictureFullScreen() throws Exception {
        String base = downloadedPaper("50101", "50101");
        Activity exam = openExam("50101", "四级第一套");
        WebView page = exam.findViewById(R.id.webview);
        String link = "protocol://webview.enterImage|figure.png";
        // The link must already be in the loaded page before the tap is simulated.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<a href=\"" + link + "\">"));

        // the tap on the linked picture, as the WebView hands the link to its client
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        Intent show = shadowOf(exam).getNextStartedActivity();
        assertEquals(Collections.singletonList("file://" + base + "/figure.png"),
                show.getStringArrayListExtra(ShowPictureActivity.CURR_LIST));

        Activity pictures = Robolectric.buildActivity(ShowPictureActivity.class, show).setup().get();
        ImageView picture = pictures.findViewById(R.id.iv_picture_show);
        // waitFor polls until the decoded bitmap is set, then matches its width to the 320 pixel
        // image written by downloadedPaper.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 320);
    }
}
