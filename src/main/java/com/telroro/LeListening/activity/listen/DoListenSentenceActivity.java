/*
 * An activity that shows the single-sentence listening layout with an action bar whose middle
 * title is passed in by the caller. The static starter puts the title into an intent extra, and
 * onCreate reads it back to build the action bar. Clicks are only reported to the analytics agent.
 */
package com.telroro.LeListening.activity.listen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;

public class DoListenSentenceActivity extends BaseCustomActionBarActivity implements View.OnClickListener {
	
	private static final String TAG = "DoListenSentenceActivity";
	private static final String CURR_NAME = "curr_name";
	
	private String mTitle;
	
	/**
	 * Stores the title under CURR_NAME, which is the same key onCreate reads, so both ends must
	 * use this constant.
	 */
	public static void acitonStartDoListenSentenceActivity(Context context, String title) {
		Intent intent = new Intent();
		intent.setClass(context, DoListenSentenceActivity.class);
		intent.putExtra(CURR_NAME, title);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_listen_single);
		
		mTitle = getIntent().getStringExtra(CURR_NAME);
		
		// This activity is passed both as the context and as the click listener for the action
		// bar.
		super.initActionBarMiddleTitle(this, this, mTitle, R.drawable.actionbar_back_custom,-1);
		
	}
	
	/**
	 * Only forwards the click to the analytics agent, with no handling for any specific view.
	 */
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
	}	
	
}
