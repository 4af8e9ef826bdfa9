package com.drasato.ielts.view.wheel;

/**
 * wheel滚动监听器
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始时的回调函数
	 * 
	 * @param wheel
	 */
	void onScrollingStarted(AbstractWheel wheel);

	/**
	 * 滚动结束时的回调函数
	 * 
	 * @param wheel
	 */
	void onScrollingFinished(AbstractWheel wheel);
}
