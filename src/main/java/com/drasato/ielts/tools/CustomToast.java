/*
 * Shows short, centred custom toasts built from the custom_toast layout, with an optional animated
 * icon beside the message. Each named helper forwards to one of two core showToast overloads, one
 * taking a string and one a string resource id, and passes a fixed icon drawable. Both core
 * methods inflate a fresh layout, choose which text view is visible from the icon id, fill in the
 * text, and hand the layout to the single shared Toast before showing it.
 */
package com.drasato.ielts.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telroro.R;

/**
 * @description 自定义的Toast
 */
public class CustomToast {

    /**
     * One Toast is shared by every call, so a new message replaces the current one instead of
     * queuing behind it. It is created with the application context of the first caller.
     */
    private static Toast mToast;

    /**
     * With no icon chosen, the success icon is used, the same as showToastSuccess.
     */
    public static void showToast(Context context, String toastMsg){
        showToast(context, toastMsg, R.drawable.toast_sucess);
    }

    /**
     * 显示成功时候的提示
     * @param context
     * @param toastMsg
     */
    public static void showToastSuccess(Context context, String toastMsg){
        showToast(context, toastMsg, R.drawable.toast_sucess);
    }

    /**
     * 显示连接失败时候的提示
     * @param context
     * @param toastMsg 失败的时候提示描述
     */
    public static void showToastFail(Context context, String toastMsg){
        showToast(context, toastMsg, R.drawable.toast_fail);
    }

    /**
     * 显示加载失败时候的提示
     * @param context
     * @param toastMsg 失败的时候提示描述
     */
    public static void showToastError(Context context, String toastMsg){
        showToast(context, toastMsg, R.drawable.toast_error);
    }

    /**
     * 显示收藏成功时候的提示
     * @param context
     * @param toastMsg
     */
    public static void showToastCollect(Context context, String toastMsg){
        showToast(context, toastMsg, R.drawable.toast_collect_1);
    }

    /**
     * 显示取消收藏成功时候的提示
     * @param context
     * @param toastMsg
     */
    public static void showToastUnCollect(Context context, String toastMsg){
        showToast(context, toastMsg, R.drawable.toast_collect_2);
    }

    /**
     * Resource-id form of the default, which also shows the success icon.
     */
    public static void showToast(Context context, int toastMsgRes){
        showToast(context, toastMsgRes, R.drawable.toast_sucess);
    }

    /**
     * 显示成功时候的提示
     * @param context
     * @param toastMsgRes
     */
    public static void showToastSuccess(Context context, int toastMsgRes){
        showToast(context, toastMsgRes, R.drawable.toast_sucess);
    }

    /**
     * 显示连接失败时候的提示
     * @param context
     * @param toastMsgRes 失败的时候提示描述
     */
    public static void showToastFail(Context context, int toastMsgRes){
        showToast(context, toastMsgRes, R.drawable.toast_fail);
    }

    /**
     * 显示加载失败时候的提示
     * @param context
     * @param toastMsgRes 失败的时候提示描述
     */
    public static void showToastError(Context context, int toastMsgRes){
        showToast(context, toastMsgRes, R.drawable.toast_error);
    }

    /**
     * 显示收藏成功时候的提示
     * @param context
     * @param toastMsgRes
     */
    public static void showToastCollect(Context context, int toastMsgRes){
        showToast(context, toastMsgRes, R.drawable.toast_collect_1);
    }

    /**
     * 显示取消收藏成功时候的提示
     * @param context
     * @param toastMsgRes
     */
    public static void showToastUnCollect(Context context, int toastMsgRes){
        showToast(context, toastMsgRes, R.drawable.toast_collect_2);
    }

    /**
     *
     * @param context
     * @param toastMsg 提示文本
     * @param resId 图标资源, 不大于0时不显示图标
     */
    public static void showToast(Context context, String toastMsg, int resId){
        // A new layout is inflated on every call, so the shared toast always gets a fresh view;
        // the inflater uses the application context rather than the caller's.
        View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.custom_toast, null);

        ImageView ivMark = (ImageView) layout.findViewById(R.id.iv_mark);
        TextView tvToast = (TextView)layout.findViewById(R.id.tv_toast_msg);
        TextView tvToast2 = (TextView)layout.findViewById(R.id.tv_toast_msg_2);
        // A positive resId shows the icon with tv_toast_msg; zero or a negative id hides both and
        // shows only tv_toast_msg_2, so the text sits in a different view with and without an
        // icon.
        if(resId > 0) {
            ivMark.setVisibility(View.VISIBLE);
            tvToast.setVisibility(View.VISIBLE);
            tvToast2.setVisibility(View.GONE);
            ivMark.setImageResource(resId);
            //加载动画
            Animation rotate = AnimationUtils.loadAnimation(context,
                    R.anim.wave_scale);
            // The wave_scale animation loaded just above starts on the new icon view each time a
            // toast is shown.
            ivMark.startAnimation(rotate);
        }else{
            ivMark.setVisibility(View.GONE);
            tvToast.setVisibility(View.GONE);
            tvToast2.setVisibility(View.VISIBLE);
        }

        // Both text views get the message, so whichever one is visible shows it; a null or empty
        // message leaves the layout's own text in place.
        if(!TextUtils.isEmpty(toastMsg)) {
            tvToast.setText(toastMsg);
            tvToast2.setText(toastMsg);
        }

        if(mToast == null){
            mToast = new Toast(context.getApplicationContext());
        }
        // Gravity and duration are set again on each call, so every toast is centred and short
        // whichever overload runs.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // The freshly built layout replaces the shared toast's previous view before show.
        mToast.setView(layout);
        mToast.show();

    }


    /**
     *
     * @param context
     * @param toastMsgRes 提示文本资源
     * @param resId 图标资源, 不大于0时不显示图标
     */
    public static void showToast(Context context, int toastMsgRes, int resId){
        // Mirrors the string overload, but takes the text as a string resource id.
        View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.custom_toast, null);

        ImageView ivMark = (ImageView) layout.findViewById(R.id.iv_mark);
        TextView tvToast = (TextView)layout.findViewById(R.id.tv_toast_msg);
        TextView tvToast2 = (TextView)layout.findViewById(R.id.tv_toast_msg_2);
        if(resId > 0) {
            ivMark.setVisibility(View.VISIBLE);
            tvToast.setVisibility(View.VISIBLE);
            tvToast2.setVisibility(View.GONE);
            ivMark.setImageResource(resId);
            //加载动画
            Animation rotate = AnimationUtils.loadAnimation(context,
                    R.anim.wave_scale);
            ivMark.startAnimation(rotate);
        }else{
            ivMark.setVisibility(View.GONE);
            tvToast.setVisibility(View.GONE);
            tvToast2.setVisibility(View.VISIBLE);
        }

        // Ids of zero or below are treated as no text, leaving the layout's default message.
        if(toastMsgRes > 0) {
            tvToast.setText(toastMsgRes);
            tvToast2.setText(toastMsgRes);
        }

        if(mToast == null){
            mToast = new Toast(context.getApplicationContext());
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(layout);
        mToast.show();

    }


}
