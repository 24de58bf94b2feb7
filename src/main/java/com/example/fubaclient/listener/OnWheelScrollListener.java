package com.example.fubaclient.listener;

import com.example.fubaclient.view.WheelView;

/**
 * Interface for wheel scrolling listener.
 */
public interface OnWheelScrollListener {
    /**
     * Callback for wheel scrolling started event.
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback for wheel scrolling finished event.
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
