/*
 * Wraps the UMeng ShareAction builder in static helpers that share a web link card, a network
 * image, a file or a bitmap to one platform. Each helper builds its media, uses a default listener
 * when the caller passes null, and starts the share at once. The two default listeners differ in
 * one step: ShareListener finishes the Activity after a successful share, while
 * ShareListenerKeepState leaves it open. The reward helpers put the direction and videoId fields
 * into a JSONObject.
 */
package com.custom.umeng.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

import org.json.JSONObject;

/**
 * @Describe 分享
 */

public class ShareUtil {

    /**
     * Default listener for helpers whose success should close the screen. It shows a toast for
     * success or failure and, on success, finishes the Activity. Its private constructor means
     * only ShareUtil can create it.
     */
    public static class ShareListener implements UMShareListener {

        private Activity activity;

        private ShareListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();

            // Skips finish() when the Activity is already finishing.
            if (activity != null && !activity.isFinishing()) {

                activity.finish();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }


    /**
     * Shows the same toasts as ShareListener but never finishes the Activity, so the user stays on
     * the screen after sharing.
     */
    public static class ShareListenerKeepState implements UMShareListener {

        private Activity activity;

        private ShareListenerKeepState(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }


    /**
     * @param activity
     * @param platform
     * @param title
     * @param description
     * @param thumbUrl
     * @param url
     * @param listener    分享链接
     */
    public static void shareUrl(Activity activity, SHARE_MEDIA platform, String title,
                                String description, String thumbUrl, String url, UMShareListener listener) {


        TextUtils.isEmpty(thumbUrl);

        // The link card carries title, description and a thumbnail built from thumbUrl, which
        // UMImage takes as a URL string.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(activity, thumbUrl));  //缩略图可以是 URl
        web.setDescription(description);

        // A null listener falls back to ShareListener, so a successful share finishes the
        // Activity; pass a listener to keep the Activity open.
        listener = (listener == null) ? new ShareListener(activity) : listener;

        new ShareAction(activity).setPlatform(platform).setCallback(listener).withMedia(web).share();
    }


    /**
     * @param activity
     * @param platform
     * @param title
     * @param description
     * @param bitmap
     * @param url
     * @param listener    分享链接
     */
    public static void shareUrlKeepState(Activity activity, SHARE_MEDIA platform, String title,
                                         String description, Bitmap bitmap, String url, UMShareListener listener) {

        // Same card as shareUrl, but with a Bitmap thumbnail and ShareListenerKeepState as the
        // fallback. CustomUmengView always passes its own non-null listener here.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(activity, bitmap));
        web.setDescription(description);

        listener = (listener == null) ? new ShareListenerKeepState(activity) : listener;

        new ShareAction(activity).setPlatform(platform).setCallback(listener).withMedia(web).share();
    }


    /**
     * @param activity
     * @param platform
     * @param text
     * @param imageUrl
     * @param listener 分享图片
     */
    public static void shareImage(Activity activity, SHARE_MEDIA platform, String text,
                                  String imageUrl, UMShareListener listener) {

        TextUtils.isEmpty(imageUrl);

        // Shares the text with a network image; a null listener falls back to ShareListener, which
        // finishes the Activity on success.
        UMImage image = new UMImage(activity, imageUrl);//网络图片
        listener = (listener == null) ? new ShareListener(activity) : listener;
        new ShareAction(activity).setPlatform(platform).setCallback(listener)
                .withText(text).withMedia(image).share();
    }


    /**
     * @param activity
     * @param platform
     * @param text
     * @param imageUrl
     * @param listener 分享图片
     */
    public static void shareImageKeepState(Activity activity, SHARE_MEDIA platform, String text,
                                           String imageUrl, UMShareListener listener) {

        TextUtils.isEmpty(imageUrl);

        UMImage image = new UMImage(activity, imageUrl);//网络图片
        // Same as the URL shareImage, except that the fallback listener keeps the Activity open.
        listener = (listener == null) ? new ShareListenerKeepState(activity) : listener;
        new ShareAction(activity).setPlatform(platform).setCallback(listener)
                .withText(text).withMedia(image).share();
    }


    /**
     * @param activity
     * @param platform
     * @param text
     * @param file
     * @param listener 分享文件
     */
    public static void shareImage(Activity activity, SHARE_MEDIA platform, String text,
                                  File file, UMShareListener listener) {

        // A null file returns before anything is built, so no listener, default or given, is ever
        // called.
        if (file == null) {
            return;
        }

        UMImage image = new UMImage(activity, file);//文件
        // Unlike the URL and Bitmap overloads, this file overload falls back to
        // ShareListenerKeepState.
        listener = (listener == null) ? new ShareListenerKeepState(activity) : listener;
        new ShareAction(activity).setPlatform(platform).setCallback(listener)
                .withText(text).withMedia(image).share();
    }


    /**
     * @param activity
     * @param platform
     * @param text
     * @param bitmap
     * @param listener
     */
    public static void shareImage(Activity activity, SHARE_MEDIA platform, String text,
                                  Bitmap bitmap, UMShareListener listener) {


        UMImage image = new UMImage(activity, bitmap);
        // The Bitmap overload falls back to ShareListener, so the Activity finishes on success.
        listener = (listener == null) ? new ShareListener(activity) : listener;
        new ShareAction(activity).setPlatform(platform).setCallback(listener)
                .withText(text).withMedia(image).share();
    }


    /**
     * 构建分享奖励参数
     *
     * @param activity
     * @param direction
     */
    public static void rewardShareApp(Context activity, String direction) {

        // Puts direction into a new JSONObject; any exception from put is caught and dropped.
        JSONObject object = new JSONObject();
        try {
            object.put("direction", direction);
        } catch (Exception e) {
        }
    }


    /**
     * 构建分享奖励参数
     *
     * @param activity
     * @param direction
     * @param videoId
     */
    public static void rewardShareVideo(Context activity, String direction, String videoId) {

        // Same pattern, with videoId added after direction.
        JSONObject object = new JSONObject();
        try {
            object.put("direction", direction);
            object.put("videoId", videoId);
        } catch (Exception e) {
        }
    }
}
