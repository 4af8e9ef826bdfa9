/*
 * Shows one image, whose URL comes from the fragment arguments, in a square view as wide as the
 * screen. newInstance stores the URL in a Bundle so it is available again if the fragment is
 * recreated, and onCreateView reads it back before loading.
 */
package com.telroro.LeListening.activity.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.telroro.LeListening.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.ScreenUtils;

public class PictureFragment extends Fragment {

    public static final String URL = "url";
    private DisplayImageOptions options;
    private View mView;
    private ImageView mImageView;
    private String url;


    /**
     * Use this factory so the url argument is set; creating the fragment directly leaves url null.
     */
    public static PictureFragment newInstance(String url) {

        final Bundle args = new Bundle();
        args.putString(URL, url);
        final PictureFragment fragment = new PictureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Without arguments url stays null and is still passed to the loader.
        if (args != null) {
            url = args.getString(URL);
        }
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);

        mView = View.inflate(getActivity(), R.layout.activity_picture_show, null);
        mImageView = (ImageView) mView.findViewById(R.id.iv_picture_show);
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        // Width and height both become the screen width, for example 1080 × 1080 on a
        // 1080-pixel-wide screen.
        layoutParams.width = layoutParams.height = ScreenUtils.getScreenWidth(getActivity());
        mImageView.setLayoutParams(layoutParams);
        UilCacheManager.getInstance().getUilImageLoader().displayImage(url, mImageView, options);
        return mView;
    }
}
