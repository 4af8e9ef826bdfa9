/*
 * Shows a three-page swipeable introduction whose last page can send the user on to
 * PreLoginActivity. onCreate reads the next-button flag from the launching Intent. initView then
 * inflates the pages into the views list, attaches GuidePagerAdapter to the ViewPager and builds
 * one dot per page, and each page selection recolours the dots through checkOnePot. The views list
 * is shared state: the adapter hands out and removes those same View objects, so it must be filled
 * before the adapter is set.
 */
package com.telroro.LeListening.activity.guid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.drasato.ielts.tools.L;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "GuideActivity";
    private ViewPager mViewpager;
    private List<View> views;
    private boolean misScrolled = false;
    private LinearLayout mLLDotHolder;
    private List<ImageView> mDotsList;
    /**
     * When false, the button on the last page is gone, so the button tap that leaves this screen
     * is not available.
     */
    private boolean isShowNextButton;
    public static final String IS_SHOW_NEXT_BUTTON = "isShowNextButton";
    /**
     * Must equal the number of pages added in initList (three): setPots makes SIZE dots, and
     * checkOnePot ignores positions at or beyond it.
     */
    private static final int SIZE = 3;
    private TextView mIvGoNext;

    /**
     * Static launcher so callers pass the flag under the IS_SHOW_NEXT_BUTTON key.
     */
    public static void actionStartGuideActivity(Context context, boolean isShowNextButton) {
        Intent intent = new Intent();
        intent.setClass(context, GuideActivity.class);
        intent.putExtra(IS_SHOW_NEXT_BUTTON, isShowNextButton);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Read before initView because initList uses it to set the button visibility; a missing
        // extra counts as true.
        isShowNextButton = getIntent().getBooleanExtra(IS_SHOW_NEXT_BUTTON, true);
        initView();
    }

    private void initView() {
        // Must run before the adapter is set, since getCount reads views.size().
        initList();
        mDotsList = new ArrayList<>();
        mViewpager = findViewById(R.id.viewpager);
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        mViewpager.setAdapter(adapter);
        // The activity itself receives the page events, and onPageSelected drives the dot update.
        mViewpager.setOnPageChangeListener(this);
        mLLDotHolder = findViewById(R.id.ll_dot_holder);
        setPots();
    }

    private void initList() {
        views = new ArrayList<>();
        View mViewThumb_01 = View.inflate(this, R.layout.activity_guide_item_01, null);
        View mViewThumb_02 = View.inflate(this, R.layout.activity_guide_item_02, null);
        // The third page uses layout item_05 and is the only page holding iv_go_next, so the
        // button is looked up in this view.
        View mViewThumb_03 = View.inflate(this, R.layout.activity_guide_item_05, null);
        mIvGoNext = mViewThumb_03.findViewById(R.id.iv_go_next);
        mIvGoNext.setOnClickListener(this);
        if (isShowNextButton) {
            mIvGoNext.setVisibility(View.VISIBLE);
        } else {
            mIvGoNext.setVisibility(View.GONE);
        }
        views.add(mViewThumb_01);
        views.add(mViewThumb_02);
        views.add(mViewThumb_03);
    }

    private void setPots() {
        mLLDotHolder.removeAllViews();
        mDotsList.clear();
        for (int i = 0; i < SIZE; i++) {
            ImageView item = new ImageView(this);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);
            item.setLayoutParams(params);
            item.setPadding(10, 0, 10, 0);
            // Page 0 is shown first, so its dot starts with the dark gray image that checkOnePot
            // later gives to whichever page is current; the other dots get ic_dot_selected.
            if (i == 0) {
                item.setImageResource(R.drawable.ic_dot_dark_gray);
            } else {
                item.setImageResource(R.drawable.ic_dot_selected);
            }
            mDotsList.add(item);
            mLLDotHolder.addView(item);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_go_next) {
            L.d(TAG, " ++++++++++++++++++++ R.id.iv_go_next ----");
            // Clearing the first-launch flag makes WelcomeActivity.gotoNext stop routing to this
            // guide on later starts.
            IELTSPreferences.getInstance().setFirstLaunch(false);
            startActivity(new Intent(this, PreLoginActivity.class));
            // Finishing removes the guide from the back stack, so Back from the login screen does
            // not return here.
            finish();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * The states follow ViewPager's constants (2 settling, 0 idle, 1 dragging): misScrolled turns
     * false while the user drags and true once the pager settles or stops.
     */
    @Override
    public void onPageScrollStateChanged(int p) {
        switch (p) {
            case 2:
                misScrolled = true;
                break;
            case 0:
                int currItem = mViewpager.getCurrentItem();
                int count = mViewpager.getAdapter().getCount();
                int mCurr = count - 1;
                misScrolled = true;
                break;
            case 1:
                misScrolled = false;
                break;
        }
    }

    /**
     * With the next button enabled, this does the same as the button tap; otherwise it only closes
     * the guide and returns to whatever launched it.
     */
    private void jumpToNext() {
        if (isShowNextButton) {
            IELTSPreferences.getInstance().setFirstLaunch(false);
            startActivity(new Intent(this, PreLoginActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Reuses the prebuilt pages instead of inflating new ones. Each position maps to one fixed
     * View, and that View is also the key object compared in isViewFromObject.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list, so instantiateItem can add it again
            // when the page comes back.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onPageSelected(int position) {
        checkOnePot(position);
    }

    /**
     * Example: selecting position 2 sets all three dots to ic_dot_selected and then dot 2 to
     * ic_dot_dark_gray. Positions outside 0 to SIZE-1 leave the dots unchanged.
     */
    private void checkOnePot(int currPosition) {
        if (currPosition >= 0 && currPosition < SIZE) {
            for (int i = 0; i < mDotsList.size(); i++) {
                mDotsList.get(i).setImageResource(R.drawable.ic_dot_selected);
            }
            mDotsList.get(currPosition).setImageResource(R.drawable.ic_dot_dark_gray);
        }
    }
}
