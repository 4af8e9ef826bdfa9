/*
 * Extends the label item with download tracking for a list row: a state from a four-value enum, a
 * progress value, and the progress bar and text view that display them. Constructors only pass
 * through to the parent ones. The extra fields are filled afterward through the setters.
 */
package com.telroro.LeListening.gson.common;

import android.widget.TextView;

import com.drasato.ielts.view.RoundProgressBar;

public class ListenLableResultWithView extends ListenLableResult {
	public static enum DownloadState{
		NOT_STARTED,
		QUEUED,
		DOWNLOADING,
		COMPLETE
	};
	/**
	 * Volatile makes each single read or write visible across threads, but a state change and a
	 * progress change are separate writes, not one atomic step.
	 */
	private volatile DownloadState mDownloadState = DownloadState.NOT_STARTED;
	private volatile Integer mProgress;
	private volatile RoundProgressBar mRoundProgressBar;
	private volatile TextView mTextView;

	public ListenLableResultWithView() {
	}
	public ListenLableResultWithView(int pid, String name, String publicDate) {
			super(pid, name, publicDate);
	}
	public ListenLableResultWithView(int pid, String name,
									 String paperPicPath, String publicDate) {
		super(pid, name, paperPicPath, publicDate);
	}

	public ListenLableResultWithView(String name, String publicDate) {
		super(name, publicDate);
	}

	/**
	 * Returns null until setProgress is called; unboxing that null into an int throws
	 * NullPointerException.
	 */
	public Integer getProgress() {
		return mProgress;
	}
	public void setProgress(Integer mProgress) {
		this.mProgress = mProgress;
	}
	public DownloadState getmDownloadState() {
		return mDownloadState;
	}
	public void setmDownloadState(DownloadState mDownloadState) {
		this.mDownloadState = mDownloadState;
	}
	public RoundProgressBar getmRoundProgressBar() {
		return mRoundProgressBar;
	}
	public void setmRoundProgressBar(RoundProgressBar mRoundProgressBar) {
		this.mRoundProgressBar = mRoundProgressBar;
	}
	public TextView getmTextView() {
		return mTextView;
	}
	public void setmTextView(TextView mTextView) {
		this.mTextView = mTextView;
	}






}
