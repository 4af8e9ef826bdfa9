package com.drasato.ielts.view.wheel;

/**
 * Listener for changes to the current item of an AbstractWheel.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 
     * @param once the changed WheelView
     * @param oldVlue the old value of current item
     * @param newValue the new value of current item
     */
     void onChanged(AbstractWheel once, int oldVlue, int newValue);
}
