/*
 * Shows the user's collection screen as three fragments declared in the layout, switched by a
 * three-tab RadioGroup placed in a custom action bar. The fragments sit in mFragments in tab
 * order; each tab change begins a transaction hiding all of them, shows and commits the one for
 * the checked tab, and makes that fragment the click listener of the action bar's right-hand "清空"
 * holder. currCheckedId remembers the tab so onResume can reload the first page of the practice
 * fragment while that tab is showing.
 */
package com.telroro.LeListening.activity.my;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.telroro.LeListening.activity.my.fragment.CollectionPracticeFragment;

/**
 * 我的收藏
 */
@SuppressWarnings("all")
public class CollectionActivity extends BaseCustomActionBarFragmentActivity implements  RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "CollectionActivity";

	private RadioGroup mTabHost;
	private FragmentManager mFragmentManager;
	private Fragment[] mFragments;
	private FragmentTransaction mFragmentTransaction;
	private LinearLayout mIvRightHolder;
	/**
	 * -1 means no tab chosen yet; setFragmentIndicator sets it to the first tab during onCreate.
	 */
	private int currCheckedId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen with the practice tab selected resets that fragment's list to
		// page 1 and requests it again; the cast requires slot 0 to hold a
		// CollectionPracticeFragment.
		if (currCheckedId == R.id.title_tab_1) {
			((CollectionPracticeFragment) mFragments[0]).setmListPage(1);
			((CollectionPracticeFragment) mFragments[0]).doRequest();
		}
	}

	private void initView() {
		// Slot order must match the tab order used in onCheckedChanged: 0 practice, 1 exam, 2
		// learn. findFragmentById returns null when no fragment has the id, and hideAll skips such
		// slots.
		mFragments = new Fragment[3];
		mFragmentManager = getSupportFragmentManager();
		mFragments[0] = mFragmentManager
				.findFragmentById(R.id.fragment_collection_practice);
		mFragments[1] = mFragmentManager
				.findFragmentById(R.id.fragment_collection_exam);
		mFragments[2] = mFragmentManager.findFragmentById(R.id.fragment_collection_learn);
		// The hiding transaction is begun here but committed in setFragmentIndicator together with
		// showing the first fragment, so all three visibility changes land in one commit.
		mFragmentTransaction = hideAll();
		setFragmentIndicator();
	}

	/** Starts a transaction that hides every slot holding a fragment; the others stay empty. */
	private FragmentTransaction hideAll() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		for (Fragment fragment : mFragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		return transaction;
	}

	private void setFragmentIndicator() {

		// Must run before mTabHost is used below, because this call inflates the action bar view
		// and assigns mTabHost; the practice fragment becomes the right holder's click listener
		// and this activity the tab listener.
		initActionBarTowTabRightTxt(this,
				(CollectionPracticeFragment) mFragments[0], "我的收藏",
				R.drawable.actionbar_back, "清空", this, true, "练习", "模考", "学习");

		mFragmentTransaction.show(mFragments[0])
				.commit();

		// If the group was not already on this tab, checking it fires onCheckedChanged, which
		// hides all fragments and shows the first again in a new transaction.
		mTabHost.check(R.id.title_tab_1);

		currCheckedId = R.id.title_tab_1;
	}
	/**
	 * Replaces the action bar contents with a three-tab custom view: l receives tab changes and
	 * contentA to contentC label tabs 1 to 3. A positive resId sets the left icon; the back
	 * drawable makes the left holder finish pContext, any other icon forwards to onClickListener,
	 * and 0 or less hides the holder. A non-null rightTxt shows the right text and routes its
	 * holder to onClickListener, while null hides that holder.
	 */
	public void initActionBarTowTabRightTxt(Activity pContext,
			View.OnClickListener onClickListener, String title, int resId,
			String rightTxt, RadioGroup.OnCheckedChangeListener l, boolean tab,
			String contentA, String contentB, String contentC) {

		this.getActionBar().setDisplayShowTitleEnabled(false);

		this.getActionBar().setDisplayShowHomeEnabled(false);
		this.getActionBar().setDisplayHomeAsUpEnabled(false);
		this.getActionBar().setDisplayShowCustomEnabled(true);
		View view = View.inflate(pContext,
				R.layout.xdf_ads_custom_three_tab, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		this.getActionBar().setCustomView(view, lp);

		// 中间的标题
		mTabHost = (RadioGroup) view.findViewById(R.id.title_tab_host);

		mTabHost.setOnCheckedChangeListener(l);

		RadioButton rb = null;
		rb = (RadioButton) view.findViewById(R.id.title_tab_1);
		rb.setText(contentA);
		rb = (RadioButton) view.findViewById(R.id.title_tab_2);
		rb.setText(contentB);
		rb = (RadioButton) view.findViewById(R.id.title_tab_3);
		rb.setText(contentC);

		LinearLayout mIvLeftHolder = (LinearLayout) view
				.findViewById(R.id.custom_iv_left_holder);

		ImageView iv = (ImageView) view.findViewById(R.id.custom_iv_left);
		if (resId > 0) {
			iv.setImageResource(resId);
			if (resId == R.drawable.actionbar_back) {
				mIvLeftHolder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						pContext.finish();
					}
				});
			} else {
				mIvLeftHolder.setOnClickListener(onClickListener);
			}
		} else {
			mIvLeftHolder.setVisibility(View.GONE);
		}

		mIvRightHolder = (LinearLayout) view
				.findViewById(R.id.custom_iv_right_holder);

		iv = (ImageView) view.findViewById(R.id.custom_iv_right);
		TextView tv = (TextView) findViewById(R.id.custom_tv_right);
		if (rightTxt != null) {
			tv.setText(rightTxt);
			tv.setVisibility(View.VISIBLE);
			mIvRightHolder.setOnClickListener(onClickListener);
		} else {
			mIvRightHolder.setVisibility(View.GONE);
		}
		// The right icon is hidden in every case, so the right holder shows text only.
		iv.setVisibility(View.GONE);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// 开启一个Fragment事务
		mFragmentTransaction = hideAll();

		// RadioGroup does not call its listener again when checking the id it already holds, so
		// this call does not recurse.
		mTabHost.check(checkedId);

		currCheckedId = checkedId;

		switch (checkedId) {
		case R.id.title_tab_1:
			mFragmentTransaction.show(mFragments[0]).commit();

			// Routes "清空" to the practice fragment; each tab routes it to the fragment it shows.
			mIvRightHolder.setOnClickListener((CollectionPracticeFragment) mFragments[0]);


			break;

		case R.id.title_tab_2:
			mFragmentTransaction.show(mFragments[1]).commit();
			// The cast requires the exam fragment to implement View.OnClickListener, or switching
			// to this tab throws ClassCastException; the same holds for the learn fragment below.
			mIvRightHolder.setOnClickListener((View.OnClickListener) mFragments[1]);
			break;

		case R.id.title_tab_3:
			mFragmentTransaction.show(mFragments[2]).commit();
			mIvRightHolder.setOnClickListener((View.OnClickListener) mFragments[2]);
			

			break;

		// Any other id: the transaction begun above is not committed, so the visible fragment
		// stays as it was.
		default:
			break;
		}

	}
}
