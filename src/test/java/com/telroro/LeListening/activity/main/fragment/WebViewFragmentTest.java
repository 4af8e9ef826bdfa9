package com.telroro.LeListening.activity.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import androidx.fragment.app.FragmentActivity;
import backend.Store;
import com.drasato.ielts.cache.CacheManager;
import com.google.gson.JsonParser;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.R;
import com.telroro.LeListening.net.NetCommon;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * A downloaded paper's question page with the paper's analysis and original text under it (WebViewFragment; the
 * intensive-listening screen builds one for the paper's page, here it is shown on a screen of its own).
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Before
    public void setUp() throws Exception {
        knownPapers(Backend.server().getStore());
    }

    /** The stand-in knows the papers of the albums area (its seed's album 501); without that area, album 501 is put there. */
    private static void knownPapers(Store store) {
        if (store.seed.has("albums")) return;
        store.seed.add("albums", JsonParser.parseString("[{\"id\": \"501\", \"subjectType\": \"1001\", "
                + "\"albumTitle\": \"2024年12月四级听力真题\", \"imgPath\": \"http://img.service.example/albums/501.png\", \"papers\": ["
                + "{\"id\": \"50101\", \"QName\": \"2024年12月四级听力 第一套\", \"subtitle\": \"四级真题 2024.12\"}]}]"));
    }

    /** The page the web view was last sent to, as the server gives it. */
    private static String served(WebView view) throws Exception {
        Request request = new Request.Builder().url(shadowOf(view).getLastLoadedUrl()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void showsThePageWithTheAnalysisAndTheOriginalText() throws Exception {
        File dir = new File(CacheManager.getInstance().getFileCachePath(), "q50101");
        dir.mkdirs();
        String page = "<html><body><h3>2024年12月四级听力 第一套</h3></body></html>";
        Files.write(new File(dir, "question.html").toPath(), page.getBytes(StandardCharsets.UTF_8));
        WebViewFragment fragment = new WebViewFragment();
        fragment.setUrl(dir.getAbsolutePath() + "/question.html");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View v = fragment.getView();

        // the downloaded page, its pictures beside it; no panel until the paper says what it has
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) v.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals("file://" + dir.getAbsolutePath() + "/", loaded.baseUrl);
        assertEquals(page, loaded.data);
        assertEquals(View.GONE, v.findViewById(R.id.rl_tv_show_holder).getVisibility());

        // with both: the arrow opens the analysis, the other tab the original text, the arrow closes them
        fragment.setUpParsingAndOriArticle("true", "true", "50101");
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_tv_show_holder).getVisibility());
        WebView below = v.findViewById(R.id.webview_bottom);
        v.findViewById(R.id.iv_do_exam_up_and_down).performClick();
        assertEquals(View.VISIBLE, below.getVisibility());
        assertEquals(NetCommon.getExamJx("50101"), shadowOf(below).getLastLoadedUrl());
        assertTrue(served(below).contains("<h3>2024年12月四级听力 第一套 解析</h3>"));
        v.findViewById(R.id.ll_do_exam_yw).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_do_exam_yw_line).getVisibility());
        assertTrue(served(below).contains("<h3>2024年12月四级听力 第一套 原文</h3>"));
        v.findViewById(R.id.iv_do_exam_up_and_down).performClick();
        assertEquals(View.GONE, below.getVisibility());

        // only the original text: the arrow opens it; neither: no panel
        fragment.setUpParsingAndOriArticle("false", "true", "50101");
        assertEquals(View.GONE, v.findViewById(R.id.tv_do_exam_jx).getVisibility());
        v.findViewById(R.id.iv_do_exam_up_and_down).performClick();
        assertEquals(NetCommon.getExamYW("50101"), shadowOf(below).getLastLoadedUrl());
        fragment.setUpParsingAndOriArticle("false", "false", "50101");
        assertEquals(View.GONE, v.findViewById(R.id.rl_tv_show_holder).getVisibility());

        // a tap on a picture of the page stays in the page
        WebView top = v.findViewById(R.id.webview);
        assertTrue(shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, "protocol://webview.enterImage|figure.png"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
