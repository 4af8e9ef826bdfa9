/*
 * Builds a centred privacy dialog from a layout and lets callers set its title, message, button
 * texts and listeners, and whether the bottom button row shows. createDialog must run first. It
 * stores the new dialog in the static confirmDialog field, and every setter works on that field
 * rather than on this, so setters affect the most recently created dialog. The left button
 * dismisses the dialog until setCancelListener replaces its listener.
 */
package com.telroro.LeListening.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;

public class ConfirmPrivacyDialog extends Dialog {

    /**
     * Shared by all instances. A second createDialog call redirects the setters called on the
     * first dialog to the second one.
     */
    private static ConfirmPrivacyDialog confirmDialog;

    public ConfirmPrivacyDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 创建一个确认取消对话框(默认居中)
     *
     * @param context
     * @return
     */
    public static ConfirmPrivacyDialog createDialog(Context context) {
        return createDialog(context, false);
    }

    /**
     * 创建一个居中的对话框，如果不需要确认取消btn，需要setBottomVisible(false)
     *
     * @param context
     * @param isGravityTop 未使用
     * @return
     */
    public static ConfirmPrivacyDialog createDialog(Context context, boolean isGravityTop) {
        //style属性样式文件
        confirmDialog = new ConfirmPrivacyDialog(context, R.style.CustomDialog);
        //所要引用的xml文件
        confirmDialog.setContentView(R.layout.dialog_privacy_dialog);
        Window win = confirmDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        // Captured as a final local so the click handler dismisses this particular dialog, even
        // after a later createDialog reassigns the static field.
        final ConfirmPrivacyDialog dialog = confirmDialog;
        confirmDialog.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
        return confirmDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (confirmDialog == null) {
            return;
        }
    }

    /**
     * Does nothing when no dialog has been created; otherwise it applies to the dialog held in the
     * static field.
     */
    public void setCancelOutside(boolean flag) {
        if (confirmDialog != null) {
            confirmDialog.setCanceledOnTouchOutside(flag);
        }
    }

    /**
     * 设置内容
     *
     * @param desc
     */
    public void setDesc(String desc) {
        ((TextView) confirmDialog.findViewById(R.id.tv_message)).setText(desc);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        ((TextView) confirmDialog.findViewById(R.id.tv_title)).setText(title);
    }

    public void setCancelText(String text) {
        ((TextView) confirmDialog.findViewById(R.id.tv_left)).setText(text);
    }

    public void setPostiveText(String text) {
        ((TextView) confirmDialog.findViewById(R.id.tv_submit)).setText(text);
    }

    /**
     * Replaces the default dismiss listener set in createDialog, so a listener passed here must
     * dismiss the dialog itself if the dialog should close.
     */
    public void setCancelListener(View.OnClickListener postListenter) {
        ((TextView) confirmDialog.findViewById(R.id.tv_left)).setOnClickListener(postListenter);
    }

    public void setPostiveLisener(View.OnClickListener postListenter) {
        ((TextView) confirmDialog.findViewById(R.id.tv_submit)).setOnClickListener(postListenter);
    }

    /**
     * 设置底部是否显示
     *
     * @param flag
     */
    public void setBottomVisible(boolean flag) {
        // Passing true only makes the button row visible. The divider and the message margin
        // changed by an earlier false call stay as they are.
        LinearLayout llBottom = confirmDialog.findViewById(R.id.ll_bottom_holder);
        View lineView = confirmDialog.findViewById(R.id.v_bottom_line);
        if (flag) {
            llBottom.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            // If the holder is missing or its layout params are not LinearLayout.LayoutParams, the
            // exception is printed. The dialog then keeps its buttons hidden but its message
            // margin is unchanged.
            try {
                LinearLayout msgHolder = confirmDialog.findViewById(R.id.ll_info_holder);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) msgHolder.getLayoutParams();
                // setMargins also sets the left, top and right margins to zero. The bottom margin
                // is read in pixels from the privacy_bottom_margin dimension.
                lp.setMargins(0, 0, 0, msgHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.privacy_bottom_margin));
                msgHolder.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
