package com.telroro.LeListening.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telroro.LeListening.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * description: the glide class
 */

public class GlideManager {
    
    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FOREWARD_SLASH = "/";

    /**
     * The resource and circle-local loaders are instance methods, so they need an object. All the
     * other loaders are static.
     */
    public GlideManager() {}
    
    /**
     * res id to uri
     * @param context
     * @param resourceId
     * @return
     */
    public Uri resourceIdToUri(Context context, int resourceId) {
        return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FOREWARD_SLASH + resourceId);
    }

    /**
     * load image (use the le placeholder color)
     * @param mContext
     * @param url
     * @param imageView
     */
    public static void loadUrlImageWithLePlaceholder(Context mContext, String url,  ImageView imageView){
        // The color resource is drawn while loading and also when loading fails, so a failed image
        // looks the same as one still in progress.
        Glide.with(mContext)
                .load(url)
                .placeholder(R.color.bg_place_holder)
                .error(R.color.bg_place_holder)
                .into(imageView);
    }

    /**
     * load  Rounded corner image (use default image)
     * @param mContext
     * @param url
     * @param imageView
     */
    public static void loadCornerImageWithLePlaceholder(Context mContext, String url,  ImageView imageView){
        // Same value as in loadCornerImage; change both together to keep the corners alike.
        int angle = 18;
        Glide.with(mContext)
                .load(url)
                .placeholder(R.color.bg_place_holder)
                .error(R.color.bg_place_holder)
                .crossFade()
                .transform(new GlideRoundTransform(mContext,angle))
                .into(imageView);
    }
    /**
     * load image with white place holder
     * @param mContext
     * @param url
     * @param imageView
     */
    public static void loadUrlImageWithWhite(Context mContext, String url,  ImageView imageView){
        Glide.with(mContext)
                .load(url)
                .placeholder(R.color.white)
                .error(R.color.white)
                .into(imageView);
    }
    /**
     * load image (use default image)
     * @param mContext
     * @param url
     * @param imageView
     */
    public static void loadUrlImage(Context mContext, String url,  ImageView imageView){
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.anonymous)
                .error(R.drawable.anonymous)
                .crossFade()
                .into(imageView);
    }

    /**
     * load image (can set default image)
     *
     * @param mContext
     * @param url
     * @param defaultId  placeholder and error image
     * @param imageView
     */
    public static void loadUrlImage(Context mContext, String url, int defaultId, ImageView imageView) {
        // defaultId is used for both placeholder and error, so it must be a valid drawable or
        // color resource id.
        Glide.with(mContext)
                .load(url)
                .placeholder(defaultId)
                .error(defaultId)
                .crossFade()
                .into(imageView);
    }
    
    /**
     * load the long image
     * 
     * @param mContext
     * @param url
     * @param imageView
     */
    public static void  loadUrlLongImage(Context mContext, String url, ImageView imageView) {
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.ic_listening_big)
                .error(R.drawable.ic_listening_big)
                .crossFade()
                .into(imageView);
    }
    
    /**
     * load the res image
     * 
     * @param mContext
     * @param resourceId
     * @param imageView
     */
    public void loadResImage(Context mContext, int resourceId, ImageView imageView) {
        Glide.with(mContext)
                .load(resourceIdToUri(mContext, resourceId))
                .placeholder(R.drawable.ic_listening_small)
                .error(R.drawable.ic_listening_small)
                .crossFade()
                .into(imageView);
    }
    
    /**
     * load the local image with no label background
     * 
     * @param mContext
     * @param path
     * @param imageView
     */
    public static void loadLocalImageNoLabel(Context mContext, String path, ImageView imageView) {
        // The path is passed without a scheme. Glide treats a string that starts with "/" as a
        // file, so this expects an absolute path.
        Glide.with(mContext)
                .load(path)
                .placeholder(R.drawable.ic_listening_small)
                .error(R.drawable.ic_listening_small)
                .crossFade()
                .into(imageView);
    }


    /**
     * load the local image
     *
     * @param mContext
     * @param path
     * @param imageView
     */
    public static void loadLocalImage(Context mContext, String path, ImageView imageView) {
        Glide.with(mContext)
                .load("file://" + path)
                .placeholder(R.drawable.ic_listening_small)
                .error(R.drawable.ic_listening_small)
                .crossFade()
                .into(imageView);
    }
    
    /**
     * load the circle image with default
     * 
     * @param mContext
     * @param url
     * @param imageView
     */
    public static void loadCircleImage(Context mContext, String url, ImageView imageView) {
        // There is no crossFade here, unlike loadCornerImage, so the circle image replaces the
        // placeholder without a fade.
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.ic_smile_big)
                .error(R.drawable.ic_smile_big)
                .transform(new GlideCircleTransform(mContext))
                .into(imageView);
    }


    /**
     * load the rounded corner image with default
     *
     * @param mContext
     * @param url
     * @param imageView
     */
    public static void loadCornerImage(Context mContext, String url, ImageView imageView) {
        int angle = 18;
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.ic_smile_big)
                .error(R.drawable.ic_smile_big)
                .crossFade()
                .transform(new GlideRoundTransform(mContext, angle))
                .into(imageView);
    }
    /**
     * load the circle image from res
     * 
     * @param mContext
     * @param resourceId
     * @param imageView
     */
    public void loadCircleResImage(Context mContext, int resourceId, ImageView imageView) {
        Glide.with(mContext)
                .load(resourceIdToUri(mContext, resourceId))
                .placeholder(R.drawable.ic_listening_small)
                .error(R.drawable.ic_listening_small)
                .crossFade()
                .transform(new GlideCircleTransform(mContext)).into(imageView);
    }
    
    /**
     * load the circle image from path
     * 
     * @param mContext
     * @param path
     * @param imageView
     */
    public void loadCircleLocalImage(Context mContext, String path, ImageView imageView) {
        Glide.with(mContext)
                .load("file://" + path)
                .placeholder(R.drawable.ic_listening_small)
                .error(R.drawable.ic_listening_small)
                .crossFade()
                .transform(new GlideCircleTransform(mContext))
                .into(imageView);
    }


    /**
     * load image with rounded corners; errorId is the placeholder, errorIds the error image, rule the corner radius
     */
    public static void loadUrlImageRoundedCorners(Context mContext, String url, ImageView imageView, int errorId, int errorIds, int rule) {
        // RoundedCornersTransformation takes the radius, then a margin of 0, then the corners to
        // round. All four corners get the radius given in rule.
        Glide.with(mContext)
                .load(url)
                .placeholder(errorId)
                .error(errorIds)
                .bitmapTransform(new RoundedCornersTransformation(mContext, rule, 0, RoundedCornersTransformation.CornerType.ALL))
                .crossFade()
                .into(imageView);
    }
}
