package com.example.fubaclient.listener;

import com.example.fubaclient.view.WheelView;

/**
 * Interface for wheel changing listeners
 */
public interface OnWheelChangedListener {
    /**
     * Callback upon wheel is changed
     * 
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
