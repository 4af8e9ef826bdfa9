/*
 * An activity that adds nothing of its own and inherits all of WBShareCallBackActivity's behavior.
 */
package com.telroro.LeListening;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
