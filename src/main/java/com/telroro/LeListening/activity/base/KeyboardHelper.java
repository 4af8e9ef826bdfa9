package com.telroro.LeListening.activity.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘监听: watches the activity's window for the soft keyboard opening and closing, by
 * comparing the visible part of the window with the screen height on every layout pass. Call
 * onCreate() to start and onDestroy() to stop.
 */
public class KeyboardHelper {

    private Activity mActivity;

    private View mDecorView;

    private OnKeyboardStatusChangeListener mOnKeyboardStatusChangeListener;

    /**
     * Height of the keyboard now shown, 0 while it is closed.
     */
    private int mKeyboardHeight;

    public KeyboardHelper(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
        mDecorView = mActivity.getWindow().getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    public void onDestroy() {
        if (mDecorView != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener listener) {
        mOnKeyboardStatusChangeListener = listener;
    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            mDecorView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = mDecorView.getRootView().getHeight();
            int heightDiff = screenHeight - rect.bottom;
            // 超过屏幕高度的1/4才算键盘弹出 (the navigation bar alone stays under that)
            boolean isPop = heightDiff > screenHeight / 4;
            if (isPop && mKeyboardHeight != heightDiff) {
                mKeyboardHeight = heightDiff;
                if (mOnKeyboardStatusChangeListener != null) {
                    mOnKeyboardStatusChangeListener.OnKeyBoardPop(heightDiff);
                }
            } else if (!isPop && mKeyboardHeight != 0) {
                int oldKeyboardHeight = mKeyboardHeight;
                mKeyboardHeight = 0;
                if (mOnKeyboardStatusChangeListener != null) {
                    mOnKeyboardStatusChangeListener.OnKeyBoardClose(oldKeyboardHeight);
                }
            }
        }
    };

    /**
     * 关闭软键盘 opened for the window that holds view.
     */
    public static void closeKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public interface OnKeyboardStatusChangeListener {

        void OnKeyBoardPop(int keyboardHeight);

        void OnKeyBoardClose(int oldKeyboardHeight);
    }
}
