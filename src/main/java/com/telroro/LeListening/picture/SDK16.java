/*
 * Wraps View.postOnAnimation, running the runnable on the next animation frame.
 */
package com.telroro.LeListening.picture;

import android.view.View;

public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
