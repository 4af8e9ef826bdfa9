/*
 * Shows the downloads screen as two fragments declared in the layout, listen and exam, switched by
 * a two-button RadioGroup. Each tab change begins a new transaction that hides both, shows and
 * commits the checked one, and rebuilds the action bar with the fragment now shown, so its "清空"
 * control is set up for that fragment. currCheckedId records the selected tab.
 */
package com.telroro.LeListening.activity.my;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarFragmentActivity;
import com.telroro.LeListening.activity.my.fragment.DownloadExamFragment;
import com.telroro.LeListening.activity.my.fragment.DownloadListenFragment;

/**
 * 我的下载
 */

public class DownloadActivity extends BaseCustomActionBarFragmentActivity {
    private static final String TAG = "DownloadActivity";

    private RadioGroup mTabHost;
    private FragmentManager mFragmentManager;
    private Fragment[] mFragments;
    private FragmentTransaction mFragmentTransaction;
    private int currCheckedId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        // This first action bar setup passes null; setFragmentIndicator builds it again with the
        // listen fragment once the fragments are found.
        initActionBarMiddleTitleRightTxt(this, null, "我的下载",
                R.drawable.actionbar_back, "清空");
        initView();
    }

    private void initView() {

        mFragments = new Fragment[2];

        mFragmentManager = getSupportFragmentManager();

        mFragments[0] = mFragmentManager.findFragmentById(R.id.fragment_download_listen);

        mFragments[1] = mFragmentManager.findFragmentById(R.id.fragment_download_exam);

        // Both fragments must exist, because hide is called on each slot without a null check; the
        // transaction stays open until setFragmentIndicator shows the listen fragment and commits.
        mFragmentTransaction = mFragmentManager.beginTransaction()
                .hide(mFragments[0]).hide(mFragments[1]);

        mTabHost = (RadioGroup) findViewById(R.id.tab_host);

        setFragmentIndicator();
    }

    private void setFragmentIndicator() {

        mFragmentTransaction.show(mFragments[0]).commit();

        // The checked-change listener is attached only after this, so checking here does not
        // trigger it; the listen fragment was already shown above.
        mTabHost.check(R.id.tab_download_rb_listen);

        currCheckedId = R.id.tab_download_rb_listen;

        // The cast requires slot 0 to hold a DownloadListenFragment.
        initActionBarMiddleTitleRightTxt(this,
                (DownloadListenFragment) mFragments[0], "我的下载",
                R.drawable.actionbar_back, "清空");

        mTabHost.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {

                // 开启一个Fragment事务
                mFragmentTransaction = mFragmentManager.beginTransaction()
                        .hide(mFragments[0]).hide(mFragments[1]);

                mTabHost.check(checkId);

                currCheckedId = checkId;

                // An id other than the two tabs leaves the new transaction uncommitted, so both
                // fragments keep their current visibility.
                switch (checkId) {
                    case R.id.tab_download_rb_listen:
                        mFragmentTransaction.show(mFragments[0]).commit();

                        initActionBarMiddleTitleRightTxt(DownloadActivity.this,
                                (DownloadListenFragment) mFragments[0], "我的下载",
                                R.drawable.actionbar_back, "清空");

                        break;

                    case R.id.tab_download_rb_exam:
                        mFragmentTransaction.show(mFragments[1]).commit();

                        initActionBarMiddleTitleRightTxt(DownloadActivity.this,
                                (DownloadExamFragment) mFragments[1], "我的下载",
                                R.drawable.actionbar_back, "清空");

                        break;

                    default:
                        break;
                }
            }
        });
    }

}
