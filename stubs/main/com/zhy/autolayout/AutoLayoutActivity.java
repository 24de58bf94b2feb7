// Stand-in for AutoLayoutActivity of the autolayout library (com.zhy:autolayout), not served.
// An AppCompatActivity whose layouts get AutoRelativeLayout for every RelativeLayout tag, so
// children's layout params are AutoRelativeLayout.LayoutParams; sizes are not rescaled.
package com.zhy.autolayout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class AutoLayoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                if ("RelativeLayout".equals(name)) return new AutoRelativeLayout(context, attrs);
                return getDelegate().createView(parent, name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        super.onCreate(savedInstanceState);
    }
}
