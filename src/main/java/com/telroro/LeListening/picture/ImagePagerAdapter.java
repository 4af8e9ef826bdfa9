/*
 * Pager adapter that makes one PictureFragment per path in fileList, through
 * PictureFragment.newInstance.
 */
package com.telroro.LeListening.picture;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telroro.LeListening.activity.my.fragment.PictureFragment;

import java.util.ArrayList;

/**
 * 图片浏览的分页适配器: one PictureFragment page per image path (a "file://" uri or an http url).
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> fileList;

    public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
        super(fm);
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is never asked for a page of it.
        return fileList == null ? 0 : fileList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return PictureFragment.newInstance(fileList.get(position));
    }
}
