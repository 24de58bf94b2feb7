package com.example.fubaclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Picker wheel: only the type the OnWheel*Listener interfaces name; no screen shows one.
 */
public class WheelView extends View {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
