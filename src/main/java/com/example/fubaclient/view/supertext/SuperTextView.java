package com.example.fubaclient.view.supertext;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Button-like TextView: white centred text on a red background with rounded corners. A background
 * set in the layout is kept.
 */
public class SuperTextView extends TextView {
    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        if (getBackground() == null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xffeb5e5e);
            bg.setCornerRadius(6 * density);
            setBackgroundDrawable(bg);
            setTextColor(0xffffffff);
        }
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * density);
        setPadding(pad, pad, pad, pad);
    }
}
