/*
 * Gives a pressed look to a row-style layout: the background turns to a translucent dark tint on
 * press and goes back to a drawable on release or cancel, while this layout takes every touch from
 * its children.
 */
package com.example.fubaclient.yingtexun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.example.fubaclient.R;

public class ClickChangeRelativeLayout extends RelativeLayout {

    public ClickChangeRelativeLayout(Context context) {
        super(context);
    }

    public ClickChangeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickChangeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //onInterceptTouchEvent和onTouchEvent主要用来响应触摸事件。
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackground(getResources().getDrawable(R.drawable.number_bg));
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The ARGB value has alpha 0x22, which is 34 of 255, over black, so the pressed shade
            // is light.
            setBackgroundColor(0x22000000);
        }
        // Calling super keeps this layout's own click and long-click handling working.
        return super.onTouchEvent(event);
    }

    /**
     * Child views never receive touches, so listeners set on them will not fire.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;//拦截事件，交由本布局处理
    }
}
