package com.example.fubaclient.listener;

import com.example.fubaclient.view.WheelView;

/**
 * Interface for wheel item click listener 
 */
public interface OnWheelClickedListener {
    /**
     * Interface for wheel item click listener 
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
