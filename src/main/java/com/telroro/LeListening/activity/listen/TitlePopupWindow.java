/*
 * Displays a drop-down list of titles beneath an anchor view and hands the type matching the
 * tapped row to a ListenDetailNewActivity listener. Titles and types are collected in two parallel
 * lists by setContentSingle and only appear once show notifies the adapter and drops the popup
 * down. Selecting a row dismisses the popup, captures the type at that index, wipes both lists and
 * then notifies the listener, so entries must be added again before the next show. Rows use
 * alternating drawable selectors as backgrounds.
 */
package com.telroro.LeListening.activity.listen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telroro.LeListening.R;
import com.drasato.ielts.tools.L;

import java.util.ArrayList;
import java.util.List;

public class TitlePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private final static String TAG = "TitlePopupWindow";

	private ListView mListView;

	/**
	 * Row titles; mTypeList holds the value returned for the same index, so the two lists must
	 * always have equal length.
	 */
	private List<String> mTitleList;
	private List<String> mTypeList;

	private TitleAdapter mTitleAdapter;

	private Context mContext;

	private ListenDetailNewActivity.OnPopWindowListener mOnPopWindowListener;

	public TitlePopupWindow(Activity context) {
		mContext = context;
		mTitleList = new ArrayList<String>();
		mTypeList = new ArrayList<String>();
		// No parent is passed to inflate because the popup owns this content view and sizes it
		// itself below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_listen_title, null);
		initView(view);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// The transparent background is what allows the outside-touch setting below to close the
		// popup when the user taps elsewhere.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setOutsideTouchable(true);

		// Focus lets the popup take key input, so Back closes it.
		setFocusable(true);

		setAnimationStyle(R.style.AnimationFadeTitle);

	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.title_holder);
		mTitleAdapter = new TitleAdapter();
		mListView.setAdapter(mTitleAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Adds a title/type pair at the same index in both lists; the list is only redrawn when show
	 * is next called.
	 */
	public void setContentSingle(String pTitle, String pType) {
		mTitleList.add(pTitle);
		mTypeList.add(pType);
	}

	public ListenDetailNewActivity.OnPopWindowListener getmOnPopWindowListener() {
		return mOnPopWindowListener;
	}

	public void setmOnPopWindowListener(ListenDetailNewActivity.OnPopWindowListener pmOnPopWindowListener) {
		this.mOnPopWindowListener = pmOnPopWindowListener;
	}

	/**
	 * notifyDataSetChanged picks up rows added since the previous show before the popup is
	 * anchored directly under view at offset 0, 0.
	 */
	public void show(View view) {
		L.e(TAG, " ++++++++++++++++++++++++++++  show --- ");
		mTitleAdapter.notifyDataSetChanged();
		this.showAsDropDown(view, 0, 0);
		update();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();

		// Taken before clearing, since the lists are emptied right after.
		String mCurrType = mTypeList.get(position);

		L.e(TAG, " +++++++++++++++++++++++++++  mCurrType = " + mCurrType);

		// Emptied on each selection, so every opening must be preceded by new setContentSingle
		// calls.
		mTypeList.clear();
		mTitleList.clear();

		// With no listener set, the tap just closes the popup and discards the rows.
		if (mOnPopWindowListener != null) {
			mOnPopWindowListener.OnPopWindow(mCurrType);
		}
	}

	/**
	 * Backs the list from mTitleList only; getItem returns null and getItemId returns 0, so only
	 * the position identifies a row.
	 */
	class TitleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTitleList.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A new row view and holder are created only when none is offered for recycling;
			// otherwise the holder comes from the tag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.activity_listen_title_item, null);
				holder = new ViewHolder();
				holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_listen_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Alternates two gray selectors by parity, e.g. positions 0 and 2 get
			// learn_gray_1_selector and 1 gets learn_gray_2_selector; reassigned on each bind so
			// recycled rows match their new position.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.learn_gray_1_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.learn_gray_2_selector);
			}

			holder.mTvTitle.setText(mTitleList.get(position));

			return convertView;
		}
	}

	class ViewHolder {
		TextView mTvTitle;
	}

}
