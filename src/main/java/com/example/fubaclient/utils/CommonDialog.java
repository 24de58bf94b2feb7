/*
 * Holds display settings until showDialog builds a new Dialog around the caller's view. It sizes
 * the window to a fraction of the screen width, applies the gravity and any animation style, then
 * shows the dialog and returns it. Changes made to the settings afterwards only affect later
 * showDialog calls.
 */
package com.example.fubaclient.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.fubaclient.R;

/**
 * 以自定义布局显示的对话框; 宽度(占屏幕宽度的比例), 位置和动画可以在 showDialog 之前设置
 */
public class CommonDialog {

    private final View view;
    private final Context context;
    private double width = 0.8;
    private int gravity = Gravity.CENTER;
    private int animations;

    public CommonDialog(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setGravityDialog(int gravity) {
        this.gravity = gravity;
    }

    public void setWindowAnimationsDialog(int animations) {
        this.animations = animations;
    }

    public Dialog showDialog() {
        Dialog dialog = new Dialog(context, R.style.UtilsDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // With the default 0.8 on a screen 1080 pixels wide, the window is 864 pixels wide.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * width);
            lp.gravity = gravity;
            window.setAttributes(lp);
            // 0 means no animation style was set, so the window keeps its default.
            if (animations != 0) {
                window.setWindowAnimations(animations);
            }
        }
        dialog.show();
        return dialog;
    }
}
