/*
 * Feeds a two-page pager: position 0 is the discover fragment, titled "发现", and every other
 * position is the "my" fragment, titled "我的". No fragment is created here. The owner must pass
 * both in through the setters before the pager asks for items, or getItem hands back null.
 */
package com.telroro.LeListening.activity.lemain;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telroro.LeListening.activity.lemy.LeMyFragment;

class LeMainFragmentAdapter extends FragmentPagerAdapter {

    private DiscoverFragment mDiscoverFragment;
    private LeMyFragment mLeMyFragment;

    public LeMainFragmentAdapter(FragmentManager fm) {
        super(fm);

    }


    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 falls to the second page, matching getCount of 2.
        if (position == 0) {
            return mDiscoverFragment;
        } else {
            return mLeMyFragment;
        }
    }

    public DiscoverFragment getmDiscoverFragment() {
        return mDiscoverFragment;
    }

    public void setmDiscoverFragment(DiscoverFragment mDiscoverFragment) {
        this.mDiscoverFragment = mDiscoverFragment;
    }

    public LeMyFragment getmLeMyFragment() {
        return mLeMyFragment;
    }

    public void setmLeMyFragment(LeMyFragment mLeMyFragment) {
        this.mLeMyFragment = mLeMyFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "发现";
        } else {
            return "我的";
        }
    }
}
