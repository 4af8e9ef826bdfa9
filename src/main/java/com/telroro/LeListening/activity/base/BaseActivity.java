package com.telroro.LeListening.activity.base;

import androidx.fragment.app.FragmentActivity;

import com.drasato.ielts.dialog.CustomMiniProgressDialog;

/**
 * Base of the screens that show a small waiting spinner while a request runs:
 * showProgressDialog() before the request, dissmissProgressDialog() when it ends.
 */
public class BaseActivity extends FragmentActivity {

    private CustomMiniProgressDialog mMiniProgressDialog;

    /**
     * 显示加载框. Built on first use; nothing happens while the screen is finishing or the
     * spinner already shows.
     */
    public void showProgressDialog() {
        if (mMiniProgressDialog == null) {
            mMiniProgressDialog = new CustomMiniProgressDialog(this);
        }
        if (!isFinishing() && !mMiniProgressDialog.isShowing()) {
            mMiniProgressDialog.show();
        }
    }

    /**
     * 关闭加载框, if it shows.
     */
    public void dissmissProgressDialog() {
        if (mMiniProgressDialog != null && mMiniProgressDialog.isShowing()) {
            mMiniProgressDialog.dismiss();
        }
    }
}
