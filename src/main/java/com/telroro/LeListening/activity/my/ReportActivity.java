/*
 * Hosts two report fragments, practice and exam, switched by a two-tab radio group in a custom
 * action bar. initView looks up both fragments from the layout, hides them and calls
 * setFragmentIndicator. That method builds the action bar, commits the pending transaction showing
 * the practice fragment, and checks the first tab. Each tab change hides both fragments and shows
 * the chosen one. It also makes that fragment the click listener for the right-hand clear button,
 * so the button acts on whichever report is visible.
 */
package com.telroro.LeListening.activity.my;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarFragmentActivity;
import com.telroro.LeListening.activity.my.fragment.ReportExamFragment;
import com.telroro.LeListening.activity.my.fragment.ReportPracticeFragment;

public class ReportActivity extends BaseCustomActionBarFragmentActivity
        implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "CollectionActivity";

    private LinearLayout mIvRightHolder;

    private RadioGroup mTabHost;

    private FragmentManager mFragmentManager;
    /**
     * Reassigned on every tab change; the transaction started in initView is committed in
     * setFragmentIndicator.
     */
    private FragmentTransaction mFragmentTransaction;

    /**
     * Index 0 holds the practice fragment and index 1 the exam fragment; the casts below rely on
     * that order.
     */
    private Fragment[] mFragments;
    private int currCheckedId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_report);
        initView();
    }

    private void initView() {
        mFragments = new Fragment[2];//待优化:根据加载Fragment数量动态设定
        mFragmentManager = getSupportFragmentManager();
        //获取，设置隐藏所有Fragment
        mFragments[0] = mFragmentManager.findFragmentById(R.id.fragment_report_practice);
        mFragments[1] = mFragmentManager.findFragmentById(R.id.fragment_report_exam);
        // This transaction is left uncommitted here; setFragmentIndicator adds the show step and
        // commits it.
        mFragmentTransaction = mFragmentManager.beginTransaction()
                .hide(mFragments[0]).hide(mFragments[1]);

        //Init Fragment indicator, 待优化
        setFragmentIndicator();
    }

    private void setFragmentIndicator() {
        // The practice fragment is passed as the click listener, so it handles the right-hand
        // button until a tab change rebinds it; this activity becomes the tab listener.
        this.initActionBarTowTabRightTxt(this,
                (ReportPracticeFragment)mFragments[0], "模考",
                R.drawable.actionbar_back, "清空", this, true, "练习", "模考");

        mFragmentTransaction.show(mFragments[0]).commit();
        // Checking the tab triggers onCheckedChanged through the listener attached above, which
        // starts and commits a fresh transaction; committing first keeps the initial transaction
        // from being replaced before it runs.
        mTabHost.check(R.id.title_tab_1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every change starts from a transaction that hides both fragments, so only the selected
        // one is visible afterwards; an unmatched id leaves this transaction uncommitted.
        mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
        switch (checkedId) {
            case R.id.title_tab_1:
                mFragmentTransaction.show(mFragments[0]).commit();
                mIvRightHolder.setOnClickListener((ReportPracticeFragment)mFragments[0]);
                break;
            case R.id.title_tab_2:
                mFragmentTransaction.show(mFragments[1]).commit();
                mIvRightHolder.setOnClickListener((ReportExamFragment)mFragments[1]);
                break;
        }
    }

    //自定义相应的ActionBar,填入自定义的区域
    public void initActionBarTowTabRightTxt(final Activity pContext, View.OnClickListener listener,
                                            String text,
                                            int leftResID, String rightText, RadioGroup.OnCheckedChangeListener tabListener,
                                            boolean tabsEnabled,
                                            String btnLeft,
                                            String btnRight) {
        this.getActionBar().setDisplayShowTitleEnabled(false);
        this.getActionBar().setDisplayShowHomeEnabled(false);
        this.getActionBar().setDisplayHomeAsUpEnabled(false);
        this.getActionBar().setDisplayShowCustomEnabled(true);
        View cus = View.inflate(pContext, R.layout.xdf_ads_custom_two_tab, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        getActionBar().setCustomView(cus, layout);

        mTabHost = (RadioGroup) cus.findViewById(R.id.title_tab_host);
        mTabHost.setOnCheckedChangeListener(tabListener);
        ((RadioButton) cus.findViewById(R.id.title_tab_1)).setText(btnLeft);
        ((RadioButton) cus.findViewById(R.id.title_tab_2)).setText(btnRight);

        LinearLayout mIvLeftHolder = (LinearLayout) cus.findViewById(R.id.custom_iv_left_holder);
        ImageView mIvLeft =
                (ImageView) cus.findViewById(R.id.custom_iv_left);
        // A positive leftResID shows the icon. The stock back drawable always finishes the
        // activity, any other drawable uses listener, and zero or less hides the left area.
        if (leftResID > 0) {
            mIvLeft.setImageResource(leftResID);
            //统一后退 按钮处理
            if (leftResID == R.drawable.actionbar_back) {
                mIvLeftHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The analytics agent is told about the click before the activity
                        // finishes.
                        VdsAgent.onClick(this, view);
                        pContext.finish();
                    }
                });
            } else {
                mIvLeftHolder.setOnClickListener(listener);
            }

        } else {
            mIvLeftHolder.setVisibility(View.GONE);
        }

        mIvRightHolder = (LinearLayout) cus.findViewById(R.id.custom_iv_right_holder);
        ImageView mIvRight =
                (ImageView) cus.findViewById(R.id.custom_iv_right);

        TextView mTvRight = (TextView)findViewById(R.id.custom_tv_right);

        // If rightText is present, the right-hand area shows it and uses listener; if it is null,
        // the whole area is hidden. The icon inside is hidden in both cases.
        if (rightText != null) {
            mTvRight.setText(rightText);
            mTvRight.setVisibility(View.VISIBLE);
            mIvRightHolder.setOnClickListener(listener);
        } else {
            mIvRightHolder.setVisibility(View.GONE);
        }
        mIvRight.setVisibility(View.GONE);
    }

}
