/*
 * A masked overlay dialog that shows a Chinese text and an English text for follow-reading.
 * Tapping the mask area closes it. The constructors store both strings before calling initView,
 * which binds them to the two text views and sets up the dismiss listener.
 */
package com.telroro.LeListening.activity.listen;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.drasato.ielts.tools.L;

public class FollowReadAlertDialog extends Dialog {
	
	private static final String TAG = "ListenMainDialog";
    private RelativeLayout mRlListen;
    private Activity context;
    private TextView mTvCh;
    private TextView mTvEn;
    private String mStrCh;
    private String mStrEn;
    
    public FollowReadAlertDialog(Activity context, String chTxt, String enTxt) {
    	
	    // Uses the mask style, unlike the tip dialog, so the overlay is drawn over the screen
	    // behind it.
	    super(context, R.style.transparentFrameWindowNoPaddingStyleMask);
	    
	    setContentView(R.layout.dialog_listen_follow_read_mask);
	    this.context = context;
	    mStrCh = chTxt;
	    mStrEn = enTxt;
		initView();
    }

	/**
	 * The given layout must still contain the two text view ids and the mask id, because initView
	 * looks them up by fixed ids.
	 */
	public FollowReadAlertDialog(Activity context, int resId, String chTxt, String enTxt) {
	    super(context, R.style.transparentFrameWindowNoPaddingStyleMask);
	    setContentView(resId);
	    mStrCh = chTxt;
	    mStrEn = enTxt;
		initView();
    }

	/**
	 * This relies on mStrCh and mStrEn having been assigned first, which is why both constructors
	 * set them before calling this.
	 */
	private void initView() {
		
		mTvCh = (TextView) findViewById(R.id.tv_follow_read_txt_ch);
		mTvEn = (TextView) findViewById(R.id.tv_follow_read_txt_en);
		mTvCh.setText(mStrCh);
		mTvEn.setText(mStrEn);
		
    	mRlListen = (RelativeLayout) findViewById(R.id.rl_follow_read_mask);
    	
    	// Any tap on the mask closes the dialog, and no result is handed back to the caller.
    	mRlListen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				L.e(TAG, " +++++++++++++++ mRlListen --  onClick ---  ");
				FollowReadAlertDialog.this.dismiss();
			}
		});
    	
    }
}
