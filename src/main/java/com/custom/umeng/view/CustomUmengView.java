/*
 * Shows a bottom share panel as a Dialog with WeChat, WeChat Moments, QZone and Weibo buttons, and
 * sends a stored link card to the platform the user taps. A caller builds it with an Activity,
 * calls one setCustomShareInfo overload, and then calls show(). The click handlers read the title,
 * content, bitmap and toUrl fields at tap time, so the info must be set before any tap. Each
 * platform tap closes the dialog, hands the card to ShareUtil.shareUrlKeepState together with
 * mShareListener, and then calls the optional shareCenter hook. mShareListener turns the SDK's
 * result into a toast and into calls on the caller's OnUmengListener and on shareCenter.
 */
package com.custom.umeng.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.OnUmengListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng_social_sdk_res_lib.R;

/**
 * 自定义分享
 */

public class CustomUmengView extends Dialog {

    private static final String TAG = "CustomUmengView";

    /**
     * The owning Activity, used for the window manager, toasts, resources and as the host for
     * every ShareAction.
     */
    private Activity context;
    private ImageView mIvX;
    private TextView mTvWechat;
    private TextView mTvWechatCircle;
    private TextView mTvQQ;
    private TextView mTvWeibo;

    /**
     * Share payload filled by setCustomShareInfo. The link-card taps use title, content, bitmap
     * and toUrl. imageUrl and imageId are read only by share(), and they stay null and 0 after the
     * Bitmap overload.
     */
    private String title;
    private String content;
    private String imageUrl;
    private Bitmap bitmap;
    private int imageId;
    private String toUrl;

    /**
     * Caller's result listener; it may be null, so every use is null-checked.
     */
    private OnUmengListener mIUmengCallBackListener;
    // 分享结果回调给调用方
    private final UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // On success the order is toast, then the caller's listener, then the shareCenter
            // hook, and each is called only if non-null.
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            if (mIUmengCallBackListener != null) mIUmengCallBackListener.onUmengSuccess();
            if (shareCenter != null) shareCenter.shareSccess();
        }

        // Errors reach the caller's listener but not shareCenter, and a cancel reaches neither of
        // them.
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            if (mIUmengCallBackListener != null) mIUmengCallBackListener.onUmengFail();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };
    /**
     * Optional hook that the caller assigns directly. Every platform tap calls shareOther, and a
     * reported share success calls shareSccess; when it is null, no hook is called.
     */
    public ShareCenter shareCenter;

    public CustomUmengView(Activity context, boolean flag) {
        // Uses the library's transparent no-padding style; setContentView comes before initView,
        // which looks up its views in this layout.
        super(context, R.style.transparentFrameWindowNoPaddingStyle);
        setContentView(R.layout.custom_umeng_view);
        // context must be assigned before initView runs, because initView calls
        // context.getWindowManager().
        this.context = context;
        initView();
    }

    private void initView() {

        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // Offsets the window down by the full display height in pixels, for example 1920 on a
        // 1080x1920 portrait screen.
        lp.y = context.getWindowManager().getDefaultDisplay().getHeight();//设置y坐标
        // Full width, with the height fitted to the row of share buttons.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // lp is the object returned by getAttributes, so the fields set above are written into the
        // window's own attributes, and this call hands that object to the attributes-changed
        // callback.
        onWindowAttributesChanged(lp);

        // A tap outside the panel cancels it, the same way the back key does.
        this.setCanceledOnTouchOutside(true);

        this.mIvX = (ImageView) this.findViewById(R.id.custom_iv_error);
        this.mTvWechat = (TextView) this.findViewById(R.id.tv_share_wechat);
        this.mTvWechatCircle = (TextView) this.findViewById(R.id.tv_share_wechat_circle);
        this.mTvQQ = (TextView) this.findViewById(R.id.tv_share_qq);
        this.mTvWeibo = (TextView) this.findViewById(R.id.tv_share_weibo);

        ((TextView) this.findViewById(R.id.cancle_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the click to the GrowingIO VdsAgent before the real handling; each click
                // handler here does the same.
                VdsAgent.onClick(this, view);

                // cancel() runs any OnCancelListener and then dismisses, while the X icon below
                // only dismisses. A cancel listener therefore fires for this button but not for
                // the icon.
                cancel();
            }
        });

        this.mIvX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                dismiss();
            }
        });

        this.mTvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // The panel closes first, before the share SDK moves to the target app.
                dismiss();

                // Sends a web-link card with bitmap as the thumbnail. mShareListener shows the
                // result toast and tells the caller's listener.
                ShareUtil.shareUrlKeepState(context, SHARE_MEDIA.WEIXIN, title, content, bitmap, toUrl, mShareListener);
                // shareOther runs right after the share starts, before the SDK reports any result,
                // so it cannot tell success from failure.
                if (shareCenter != null) {
                    shareCenter.shareOther();
                }
            }
        });

        this.mTvWechatCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                dismiss();

                // Moments gets the same card as WeChat; only the platform differs.
                ShareUtil.shareUrlKeepState(context, SHARE_MEDIA.WEIXIN_CIRCLE, title, content, bitmap, toUrl, mShareListener);
                if (shareCenter != null) {
                    shareCenter.shareOther();
                }
            }
        });

        this.mTvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                dismiss();

                // This button shares to QZONE, using the same link card.
                ShareUtil.shareUrlKeepState(context, SHARE_MEDIA.QZONE, title, content, bitmap, toUrl, mShareListener);
                if (shareCenter != null) {
                    shareCenter.shareOther();
                }
            }
        });

        this.mTvWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                dismiss();

                // Weibo receives the same link card.
                ShareUtil.shareUrlKeepState(context, SHARE_MEDIA.SINA, title, content, bitmap, toUrl, mShareListener);
                if (shareCenter != null) {
                    shareCenter.shareOther();
                }
            }
        });
    }

    /**
     * @param platform 友盟分享
     */
    private void share(final SHARE_MEDIA platform) {

        // Builds an image share, with text when content is set, and sends it with its own
        // callbacks. The image is chosen in the order imageUrl, then bitmap, then the imageId
        // resource. For example, with imageUrl null and a bitmap set, the bitmap is used and
        // imageId is ignored.
        ShareAction shareAction = new ShareAction(context);
        UMImage img = null;
        if (imageUrl != null) {
            img = new UMImage(context, imageUrl);//网络图片
        } else if (bitmap != null) {
            img = new UMImage(context, bitmap);//Bitmap图片
        } else {
            img = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), imageId));//本地图片
        }

        // 朋友圈分享时以内容作为标题
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {

            // Overwrites the title field itself, so the change lasts beyond this call and later
            // link-card taps also send content as the title.
            title = content;
        }
        // With no content, only the image is sent; the WeChat branch and the other-platform branch
        // build identical callbacks.
        if (content == null) {

            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {

                shareAction.setPlatform(platform).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                        // These callbacks toast and call shareCenter, but never the caller's
                        // OnUmengListener, unlike mShareListener.
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

                        if (shareCenter != null) {
                            shareCenter.shareSccess();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).withMedia(img).share();
            } else {
                shareAction.setPlatform(platform).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

                        if (shareCenter != null) {
                            shareCenter.shareSccess();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).withMedia(img).share();
            }
        } else {
            // When content is present, the text goes out with the image on any platform.
            shareAction.setPlatform(platform).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

                    if (shareCenter != null) {
                        shareCenter.shareSccess();
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                }
            }).withText(content).withMedia(img).share();
        }
    }


    /**
     * 传入自定义内容
     *
     * @param title
     * @param content
     * @param bitmap
     * @param url
     * @param listener
     */
    public void setCustomShareInfo(String title, String content, Bitmap bitmap, String url,
                                   OnUmengListener listener) {
        // Bitmap overload: stores the payload and listener but leaves imageUrl and imageId as they
        // were.
        this.title = title;
        this.content = content;
        this.bitmap = bitmap;
        this.toUrl = url;
        this.mIUmengCallBackListener = listener;
    }


    /**
     * 传入自定义内容
     *
     * @param title
     * @param content
     * @param imageUrl
     * @param imageId
     * @param url
     * @param listener
     */
    public void setCustomShareInfo(String title, String content, String imageUrl, int imageId, String url,
                                   OnUmengListener listener) {
        // The link card's thumbnail is the bitmap, so it is made from the imageId resource.
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.imageId = imageId;
        // Decoded at set time on the calling thread; imageUrl is kept only for share() and never
        // becomes the card thumbnail.
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
        this.toUrl = url;
        this.mIUmengCallBackListener = listener;
    }

    /**
     * For a single tap, implementations see shareOther before any shareSccess, since shareOther
     * runs as soon as the share starts.
     */
    public interface ShareCenter {
        void shareSccess();

        void shareOther();

    }
}
