/*
 * Shows one lyric track as a tappable list and keeps it in step with playback. onCreateView builds
 * a ListviewAdapter from the lyric list that the hosting DoListenActivity stores under mLrcPath,
 * so setmLrcPath must be called before the view is created. Tapping a row broadcasts a seek
 * request for that line's start time. setCurrPostion highlights a line and scrolls it near the
 * middle, unless the user began a drag within the last four seconds. The isUserScroll flag is
 * shared by the scroll listener, the handler that clears it and setCurrPostion.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseFragment;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.drasato.ielts.tools.L;

public class ListViewFragment extends BaseFragment {

	private static final String TAG = ListViewFragment.class.getSimpleName();

	private static final String LRC_PATH = "lrc";

	/**
	 * What code this message carries does not matter, since the handler clears the flag for any
	 * message; the code only lets a pending message be removed and reposted.
	 */
	private static int CANCLE_USER_SCROOL = 9999;

	private ListView mLrcListView;
	private ListviewAdapter mListviewAdapter;
	private String mLrcPath;// 当前歌词的key
	private long mVoiceFirstClickTime;

	private boolean isUserScroll;

	/**
	 * Receives the delayed message posted when a drag starts and ends the pause, so setCurrPostion
	 * scrolls the list again.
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
		mVoiceFirstClickTime = -1;
		// Without a lyric map the view is returned with no adapter or listeners, and
		// setCurrPostion then does nothing because the adapter stays null.
		if (((DoListenActivity)getActivity()).getmLrcListMap() == null) {
			return view;
		}

		mListviewAdapter = new ListviewAdapter(getActivity(),((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcPath));
		mListviewAdapter.setCurrPosition(0);
		mLrcListView.setAdapter(mListviewAdapter);

		isUserScroll = false;
	     /*
	         OnScrollListener.SCROLL_STATE_IDLE是当屏幕停止滚动时

	         OnScrollListener.SCROLL_STATE_TOUCH_SCROLL是当用户在以触屏方式拖动屏幕

	         OnScrollListener.SCROLL_STATE_FLING是当用户由于之前划动屏幕并抬起手指,屏幕产生惯性滑动时
	     */
		mLrcListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.e(TAG, " +++++++++++++++++++++  SCROLL_STATE_IDLE = " + AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				L.e(TAG, " +++++++++++++++++++++  SCROLL_STATE_TOUCH_SCROLL = " + AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				L.e(TAG, " +++++++++++++++++++++  SCROLL_STATE_FLING = " + AbsListView.OnScrollListener.SCROLL_STATE_FLING);
				L.e(TAG, " +++++++++++++++++++++  scrollState = " + scrollState);
				L.e(TAG, " -----------------------------------------------------------------------------  ");

				// Only a finger drag pauses auto-scroll, not flings or idle. Each drag removes the
				// pending message and posts a new one, so scrolling resumes 4000 ms after the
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
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				VdsAgent.onItemClick(this, adapterView, view, i, l);
				L.e(TAG, " +++++++++++++++++++++++    mLrcListView position = " + i);

				// The map is read again at click time, so seeking uses the list stored now, not
				// the one given to the adapter.
				if (((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcPath) != null
						&& ((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcPath).get(i) != null) {
					Intent seekService = new Intent("com.ielts.listening.new.seek.to.time");
					// convert progress to int
					int startTime = (int) (((DoListenActivity)getActivity()).getmLrcListMap().get(mLrcPath).get(i).getStartTime() * 1000.0);
					L.e(TAG, " +++++++++++++++++++++++    startTime = " + startTime);
					// Seek to time(int), one millisecond past the line start
					seekService.putExtra("currentProgress", startTime + 1);
					seekService.putExtra("com.ielts.listening.new.seek.to.time.start", true);
					getActivity().sendBroadcast(seekService);
					// Highlights the tapped row right away instead of waiting for the next
					// playback update.
					setCurrPostion(i);
				}
			}
		});
		return view;
	}

	public ListviewAdapter getmListviewAdapter() {
		return mListviewAdapter;
	}

	public void setmListviewAdapter(ListviewAdapter mListviewAdapter) {
		this.mListviewAdapter = mListviewAdapter;
	}

	/**
	 * The highlight changes even while the user is scrolling; only the scroll position is left
	 * alone then.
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
			mLrcListView.setSelection(currPostion);
			// Places the row's top 40 px above the middle, e.g. height 800 gives an offset of 360
			// px. This call overrides the plain setSelection above.
			int h = mLrcListView.getHeight();
			int paddingLeft = h / 2 - 40;
			mLrcListView.setSelectionFromTop(currPostion, paddingLeft);
		}
	}

	public String getmLrcPath() {
		return mLrcPath;
	}

	/**
	 * Must be set before onCreateView; a later change affects click lookups but not the adapter's
	 * data.
	 */
	public void setmLrcPath(String mLrcPath) {
		this.mLrcPath = mLrcPath;
	}
}
