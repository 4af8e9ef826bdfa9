// Stand-in for com.shizhefei.view.indicator.IndicatorViewPager (shizhefei Indicator library),
// written from the app's callers (ListenDetailNewFragmentActivity); not the library's code.
package com.shizhefei.view.indicator;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Ties an Indicator to a ViewPager: the adapter gives both the tabs and the fragment pages, a tap
 * on a tab turns the pager to that page, and a page change selects its tab and is reported to
 * OnIndicatorPageChangeListener. A new IndicatorViewPager on the same pair takes over from the
 * old one.
 */
public class IndicatorViewPager {

    private final Indicator mIndicator;
    private final ViewPager mViewPager;
    private OnIndicatorPageChangeListener mOnIndicatorPageChangeListener;
    private int mCurrentItem;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        mCurrentItem = viewPager.getCurrentItem();
        mIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int select) {
                mViewPager.setCurrentItem(select, false);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                int preItem = mCurrentItem;
                mCurrentItem = position;
                mIndicator.setCurrentItem(position);
                if (mOnIndicatorPageChangeListener != null) {
                    mOnIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(final IndicatorFragmentPagerAdapter adapter) {
        mViewPager.setAdapter(adapter.mPagerAdapter);
        mIndicator.setAdapter(new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return adapter.getViewForTab(position, convertView, parent);
            }
        });
        mCurrentItem = mViewPager.getCurrentItem();
        mIndicator.setCurrentItem(mCurrentItem);
    }

    /**
     * Turns the pager to item and selects its tab. The listener hears of it only if the page
     * changes.
     */
    public void setCurrentItem(int item, boolean anim) {
        mViewPager.setCurrentItem(item, anim);
        mIndicator.setCurrentItem(item);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mOnIndicatorPageChangeListener = listener;
    }

    /**
     * Told when the pager moves from page preItem to page currentItem.
     */
    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * Gives the tab views and the fragments of the pages. Each adapter makes its pages anew: the
     * fragments of an adapter it replaces are removed, not reused.
     */
    public static abstract class IndicatorFragmentPagerAdapter {

        private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
        private Fragment mCurrentFragment;
        private final FragmentStatePagerAdapter mPagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            mPagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    Fragment fragment = (Fragment) super.instantiateItem(container, position);
                    mFragments.put(position, fragment);
                    return fragment;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    mFragments.remove(position);
                    if (mCurrentFragment == object) {
                        mCurrentFragment = null;
                    }
                    super.destroyItem(container, position, object);
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                    mCurrentFragment = (Fragment) object;
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /**
         * The fragment of the page now shown, or null before the pager has laid it out.
         */
        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        /**
         * The fragment already made for position, or null if the pager holds none for it.
         */
        public Fragment getExitFragment(int position) {
            return mFragments.get(position);
        }
    }
}
