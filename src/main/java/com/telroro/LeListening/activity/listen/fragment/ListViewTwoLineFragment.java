/*
 * Shows an English lyric track and its Chinese counterpart as a two-line list under a title
 * header, with a footer, kept in step with playback. onCreateView reads both lists from the
 * hosting DoListenActivity by the keys given through setmLrcEnPath and setmLrcChPath, and takes
 * the header title from setmTitle, so all three must be set first. Tapping a row sets the
 * speed-play flag in MusicServiceSpeed and broadcasts a seek request for the English line's start
 * time. setCurrPostion highlights a line and scrolls it a fifth of the way down, unless the user
 * began a drag within the last four seconds. Because of the header, lyric indexes and list
 * positions differ by the header count.
 */
package com.telroro.LeListening.activity.listen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseFragment;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.drasato.ielts.tools.L;

public class ListViewTwoLineFragment extends BaseFragment {

	private static final String TAG = ListViewTwoLineFragment.class.getSimpleName();

	/**
	 * Only used to remove and repost the delayed message; the handler clears the flag whatever the
	 * code.
	 */
	private static int CANCLE_USER_SCROOL = 9999;

	private ListView mLrcListView;
	private ListviewTwoLineAdapter mListviewAdapter;
	private String mTitle;

	private String mLrcEnPath;
	private String mLrcChPath;
	private boolean isUserScroll;

	/**
	 * Receives the delayed message posted when a drag starts and lets setCurrPostion scroll the
	 * list again.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isUserScroll = false;
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_do_listen_list, container, false);
		mLrcListView = (ListView)view.findViewById(R.id.lv_lrc);
		// This early return also skips the header and footer, so the list stays empty and
		// setCurrPostion does nothing.
		if (((DoListenActivity)getActivity()).getmLrcListMap() == null) {
			return view;
		}

		LayoutInflater inflaterHeader = LayoutInflater.from(getActivity());
		View viewHeader = inflaterHeader.inflate(R.layout.activity_do_listen_list_header, null);
		TextView tvHeader = (TextView) viewHeader.findViewById(R.id.tv_listen_title);
		// The title is read only here, so calling setmTitle after the view exists does not change
		// the header.
		tvHeader.setText(mTitle);
		viewHeader.setClickable(false);
		// Header and footer are added before setAdapter, which older Android versions require.
		mLrcListView.addHeaderView(viewHeader);

		LayoutInflater inflaterFooter = LayoutInflater.from(getActivity());
		View viewFooter = inflaterFooter.inflate(R.layout.activity_do_listen_list_footer, null);
		mLrcListView.addFooterView(viewFooter);

		mListviewAdapter = new ListviewTwoLineAdapter(getActivity(),((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcEnPath),((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcChPath));
		mListviewAdapter.setCurrPosition(0);
		mLrcListView.setAdapter(mListviewAdapter);
		isUserScroll = false;
		mLrcListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Each new drag reposts the message, so auto-scroll resumes 4000 ms after the
				// latest drag started.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					isUserScroll = true;
					mHandler.removeMessages(CANCLE_USER_SCROOL);
					mHandler.sendEmptyMessageDelayed(CANCLE_USER_SCROOL,4000);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mLrcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int p, long l) {
				VdsAgent.onItemClick(this, adapterView, view, p, l);
				// skip the header view
				int i = p - 1;
				L.e(TAG, " +++++++++++++++++++++++    mLrcListView position = " + i);
				if (i >= 0 && i < mListviewAdapter.getCount()) {
					// The seek time always comes from the English list, never the Chinese one.
					if (((DoListenActivity) getActivity()).getmLrcListMap().get(mLrcEnPath) != null
							&& ((DoListenActivity) getActivity()).getmLrcListMap().get(mLrcEnPath).get(i) != null) {
						//将倍速播放的标志置为真
						MusicServiceSpeed.isMusicSpeekPlay = true;
						Intent seekService = new Intent("com.ielts.listening.new.seek.to.time");
						// convert progress to int
						int startTime = (int) (((DoListenActivity) getActivity()).getmLrcListMap().get(mLrcEnPath).get(i).getStartTime() * 1000.0);
						L.e(TAG, " +++++++++++++++++++++++    startTime = " + startTime);
						// Seek to time(int), one millisecond past the line start
						seekService.putExtra("currentProgress", startTime + 1);
						seekService.putExtra("com.ielts.listening.new.seek.to.time.start", true);
						getActivity().sendBroadcast(seekService);
						setCurrPostion(i);
					}
				}
			}
		});

		return view;
	}

	public ListviewTwoLineAdapter getmListviewAdapter() {
		return mListviewAdapter;
	}

	public void setmListviewAdapter(ListviewTwoLineAdapter mListviewAdapter) {
		this.mListviewAdapter = mListviewAdapter;
	}

	/**
	 * The highlight uses the lyric index, while list rows are shifted by the header count below.
	 */
	public void setCurrPostion(int currPostion) {
		if (getmListviewAdapter() != null) {
			getmListviewAdapter().setCurrPosition(currPostion);
			getmListviewAdapter().notifyDataSetChanged();
		}
		if (isUserScroll) {
			L.e(TAG, " +++++++++++++++++++  isUserScroll = " + isUserScroll);
			return;
		}
		if (getmListviewAdapter() != null) {
			// Adds the header count so lyric index 0 selects the first lyric row rather than the
			// header.
			mLrcListView.setSelection(currPostion + mLrcListView.getHeaderViewsCount());

			int h = mLrcListView.getHeight();
			// Puts the current row a fifth of the way down, e.g. height 1000 gives 200 px. This
			// call overrides the plain setSelection above.
			int paddingLeft = h / 5;
			mLrcListView.setSelectionFromTop(currPostion + mLrcListView.getHeaderViewsCount(), paddingLeft);
		}
	}

	public String getmLrcChPath() {
		return mLrcChPath;
	}

	public void setmLrcChPath(String mLrcChPath) {
		this.mLrcChPath = mLrcChPath;
	}

	public String getmLrcEnPath() {
		return mLrcEnPath;
	}

	/**
	 * Must be set before onCreateView, since the adapter's English list is looked up by this key
	 * there.
	 */
	public void setmLrcEnPath(String mLrcEnPath) {
		this.mLrcEnPath = mLrcEnPath;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
}
