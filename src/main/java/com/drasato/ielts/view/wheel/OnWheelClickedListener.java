package com.drasato.ielts.view.wheel;

/**
 * Listener for clicks on an item of an AbstractWheel.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * 
	 * @param wheel the wheel view whose state has changed
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
