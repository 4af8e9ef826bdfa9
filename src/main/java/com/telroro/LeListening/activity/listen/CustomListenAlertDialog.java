/*
 * A full-screen transparent dialog that shows the listening tip layout and closes when its tip
 * area is tapped twice within two seconds. A tap outside the dialog also cancels it. The time of
 * the last tap is kept in a field that the click listener compares against and updates.
 */
package com.telroro.LeListening.activity.listen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;

public class CustomListenAlertDialog extends Dialog {
	
	@SuppressWarnings("unused")
	private static final String TAG = "CustomDatePickerDialog";
    /**
     * Time in ms of the last tap that did not dismiss. The first constructor starts it at -1, so
     * the first tap's difference from it is far above 2000 and only records the time.
     */
    private long firstClickTime;
    private RelativeLayout mRlListenAlert;
    private Activity context;
    
    public CustomListenAlertDialog(Activity context) {
    	
	    super(context, R.style.transparentFrameWindowNoPaddingStyle);
	    setContentView(R.layout.activity_listen_alert_tip);
	    this.context = context;
		initView();
		firstClickTime = -1;
    }
    
    public Context getActivityContext() {
		return context;
	}

	public CustomListenAlertDialog(Activity context, int layoutId) {
	    super(context, R.style.transparentFrameWindowNoPaddingStyle);
	    setContentView(layoutId);
	    this.context = context;
		initView();
    }

	private void initView() {
    	// Width, height and offset are edited on the window's current params and only take effect
    	// once they are passed to onWindowAttributesChanged below.
    	WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
    	p.x = 0;
        // The vertical offset is set to the display's full height in pixels.
        p.y = context.getWindowManager().getDefaultDisplay().getHeight();

    	p.width=WindowManager.LayoutParams.MATCH_PARENT;    //宽度为屏幕全宽
    	p.height=WindowManager.LayoutParams.MATCH_PARENT;
    	onWindowAttributesChanged(p);
    	
    	// 设定dialog以外区域可以触发取消事件
    	setCanceledOnTouchOutside(true);
    	
    	// Both constructors call initView right after setContentView, so the chosen layout must
    	// contain this id.
    	mRlListenAlert = (RelativeLayout) findViewById(R.id.rl_listen_alert_tip);
    	
    	mRlListenAlert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				long secondClickTime = System.currentTimeMillis();
                // For example, taps at 10000 and 11500 ms differ by 1500, so the dialog closes.
                // Taps at 10000 and 12500 differ by 2500, so the second tap becomes the new first
                // tap.
                if (secondClickTime - firstClickTime <= 2000L) {
                	CustomListenAlertDialog.this.dismiss();
                } else {
                    // 不是双击
                	firstClickTime = secondClickTime;
                }
			}
		});
    	
    }
}
