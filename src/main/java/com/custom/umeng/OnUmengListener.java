/*
 * Callback pair telling a share's caller whether it succeeded or failed.
 */
package com.custom.umeng;

public interface OnUmengListener {

    /**
     * 分享成功
     */
    void onUmengSuccess();

    /**
     * 分享失败
     */
    void onUmengFail();

}
