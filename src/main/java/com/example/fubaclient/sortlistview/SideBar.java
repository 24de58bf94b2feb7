package com.example.fubaclient.sortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.fubaclient.view.SideLetterBar;

/**
 * Letter index for the friend and contact lists: "↑" and "☆" (top), A to Z and "#" (names not
 * starting with a Latin letter).
 */
public class SideBar extends SideLetterBar {
    private static final String[] LETTERS = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs, LETTERS);
    }

    /** The TextView that shows the touched letter large while the finger is down. */
    public void setToastTextView(TextView toast) {
        setOverlay(toast);
    }

    public void setOnTouchTextChangeListener(final OnTouchTextChangeListener listener) {
        setOnLetterChangedListener(new OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                listener.onTouchTextChanged(letter);
            }
        });
    }

    public interface OnTouchTextChangeListener {
        void onTouchTextChanged(String text);
    }
}
