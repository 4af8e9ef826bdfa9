/*
 * Shows one remote image at full screen width under a title bar. Callers launch it through
 * actionStartPictureShowActivity, which stores the URL and title in the intent under PIC_URL and
 * PIC_TITLE. onCreate reads them back, sizes the image view to a square as wide as the screen, and
 * hands the URL to the Glide helper.
 */
package com.telroro.LeListening.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.glide.GlideManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.ScreenUtils;

public class PictureShowActivity extends BaseCustomActionBarActivity {

    private static final String TAG = "PictureShowActivity";

    public static final String PIC_URL = "pic_url";
    public static final String PIC_TITLE = "pic_title";

    private ImageView mImageView;
    private String url;
    private String title;
    private DisplayImageOptions options;

    /**
     * Static launcher, so callers don't need to know the extra keys; either value may be null and
     * is read back as it is.
     */
    public static void actionStartPictureShowActivity(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, PictureShowActivity.class);
        intent.putExtra(PIC_URL, url);
        intent.putExtra(PIC_TITLE, title);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);
        url = getIntent().getStringExtra(PIC_URL);
        title = getIntent().getStringExtra(PIC_TITLE);
        super.initActionBarMiddleTitle(this, null, title, R.drawable.le_ic_back, -1);
        setContentView(R.layout.activity_picture_show);
        mImageView = (ImageView) findViewById(R.id.iv_picture_show);

        ViewGroup.LayoutParams params = mImageView.getLayoutParams();

        int screenWidth = ScreenUtils.getScreenWidth(this);

        // Setting the height equal to the width makes a square box, e.g. 1080 by 1080 pixels on a
        // screen 1080 pixels wide.
        params.width = params.height = screenWidth;

        mImageView.setLayoutParams(params);
        GlideManager.loadUrlImage(this, url, 0, mImageView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
