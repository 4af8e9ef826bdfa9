/*
 * Checks both start methods of WebViewActivity. Each start call queues an intent on a plain host
 * activity, and opened() checks that intent and builds the page screen from it. The assertions
 * then read the loaded URL and the title back through Robolectric shadows. The plain page starts
 * with an empty title and takes the one its chrome client receives, while the download variant
 * shows the title it was given.
 */
package com.telroro.LeListening.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.telroro.LeListening.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WebViewActivity shows the page it is started with; its title is the given one, then the page's own. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static String title(Activity page) {
        // The cast assumes the view under custom_tv_title is a TextView.
        return ((TextView) page.findViewById(R.id.custom_tv_title)).getText().toString();
    }

    /** The page screen a start method opened from another screen. */
    private static Activity opened(Activity from) {
        // getNextStartedActivity removes the intent from the host's queue, so each start call
        // needs exactly one opened() before the next start, or intents pair with the wrong checks.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the WebView has already been given its URL
        // when the caller checks it.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageIsLoadedWithTheGivenTitleThenThePagesOwn() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        WebViewActivity.actionStartWebViewActivity(from, "http://www.listenapp.example/ads/1.html");
        Activity page = opened(from);
        WebView web = page.findViewById(R.id.cw_show);
        assertEquals("http://www.listenapp.example/ads/1.html", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("android_js_interface")); // only the exam pages get the bridge
        assertEquals("", title(page));
        // Calling the chrome client directly plays the part of the page reporting its title, which
        // must replace the empty one.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "雅思听力公开课");
        assertEquals("雅思听力公开课", title(page));

        // The same host is reused; the first intent was already taken by opened(), so the next one
        // is this download intent.
        WebViewActivity.actionStartWebViewWithDownloadActivity(from, "http://www.listenapp.example/MyListening/", "下载乐听");
        Activity download = opened(from);
        assertEquals("http://www.listenapp.example/MyListening/", shadowOf((WebView) download.findViewById(R.id.cw_show)).getLastLoadedUrl());
        assertEquals("下载乐听", title(download));
    }
}
