/*
 * A popup anchored to the bottom of the screen that shows a message, one action button and a close
 * button, laid out from custom_popwindow_bottom and as wide as the screen. The caller sets the
 * text, button label and action listener through the setters, then calls show. show fades the host
 * activity window to alpha 0.4 before displaying the popup. Every dismissal, whether from the
 * close button, an outside touch or back, restores alpha to 1 through the dismiss listener.
 */
package com.drasato.ielts.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.R;
import com.drasato.ielts.tools.ScreenUtils;

public class CustomBottomPopwindow extends PopupWindow {
    private static final String TAG = "CustomBottomPopwindow";
    /**
     * The activity is kept so that show can change its window attributes; the dismiss listener
     * restores the attributes of this same activity.
     */
    private Activity mContext;
    private TextView mTvMessage;
    private Button mButton;
    private Button mIvError;

    public CustomBottomPopwindow(final Activity context) {
        super();
        mContext = context;
        View view =
                LayoutInflater.from(context).inflate(R.layout.custom_popwindow_bottom, null);
        mTvMessage = (TextView) view.findViewById(R.id.custom_tv_message);
        mButton = (Button) view.findViewById(R.id.custom_button);
        mIvError = (Button) view.findViewById(R.id.custom_iv_error);

        mIvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ScreenUtils.getInstance(context).getScreenWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置背景为空，可以响应返回键
        setBackgroundDrawable(new ColorDrawable(0));
        // 设置动画
        setAnimationStyle(R.style.AnimationFadeTop);
        // 设置触摸外面时消失
        setOutsideTouchable(true);
        // 设置点击外面可以消失
        setFocusable(true);

        // show() dims the host window; the dismiss listener sets it back to 1.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes =
                        context.getWindow().getAttributes();
                attributes.alpha = 1f;
                context.getWindow().setAttributes(attributes);
            }
        });

    }

    public void setmTvMessage(String msg) {
        mTvMessage.setText(msg);
    }

    public void setButtonText(String str) {
        mButton.setText(str);
    }

    /**
     * Only the action button gets this listener, and pressing it does not dismiss the popup, so
     * the listener must call dismiss if the popup should close.
     */
    public void setmOncClickListener(View.OnClickListener onClickListener) {
        mButton.setOnClickListener(onClickListener);
    }

    public void show(View parent) {
        WindowManager.LayoutParams attributes = mContext.getWindow().getAttributes();
        attributes.alpha = 0.4f;
        mContext.getWindow().setAttributes(attributes);
        showAtLocation(parent, Gravity.BOTTOM,
                ScreenUtils.getInstance(mContext).getScreenHeight(), 0);
        update();
    }
}
