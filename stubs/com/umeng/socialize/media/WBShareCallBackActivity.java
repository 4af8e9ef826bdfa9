// Stand-in for com.umeng.socialize.media.WBShareCallBackActivity (Umeng share SDK), written from
// the app's callers (WBShareActivity extends it); not the library's code. Part of a plain
// stand-in of the share service.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen the Weibo client returns to after a share. The stand-in shares to no Weibo client, so
 * there is no reply to hand on: it closes at once.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
