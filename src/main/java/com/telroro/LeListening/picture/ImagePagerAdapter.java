package com.telroro.LeListening.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 图片浏览的分页适配器: one page per image path (a "file://" uri or an http url), each page an
 * ImageFragment that shows the whole image fitted to the screen.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> fileList;

    public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
        super(fm);
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return fileList == null ? 0 : fileList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(fileList.get(position));
    }

    /**
     * 单张图片 page; the path travels in the arguments so the page survives being rebuilt.
     */
    public static class ImageFragment extends Fragment {

        private static final String IMAGE_URL = "url";

        public static ImageFragment newInstance(String imageUrl) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString(IMAGE_URL, imageUrl);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String imageUrl = getArguments() != null ? getArguments().getString(IMAGE_URL) : null;
            Glide.with(getActivity()).load(imageUrl).into(imageView);
            return imageView;
        }
    }
}
