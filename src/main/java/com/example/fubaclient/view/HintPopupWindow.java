/*
 * Builds a vertical list of TextView rows from the titles, gives row i listener i, and wraps the
 * list in a focusable PopupWindow. The instance holds only that window; show, dismiss and isShow
 * pass straight through to it.
 */
package com.example.fubaclient.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fubaclient.R;

import java.util.ArrayList;

/**
 * Small menu that drops down under a view: one row per title, and a tap on row i runs listener
 * i. The listeners close the menu themselves with dismissPopupWindow.
 */
public class HintPopupWindow {
    /**
     * Only the first three rows get ids; later rows are added without one.
     */
    private static final int[] ROW_IDS = {R.id.hint_row_0, R.id.hint_row_1, R.id.hint_row_2};
    private final PopupWindow popupWindow;

    public HintPopupWindow(Activity activity, ArrayList<String> titles, ArrayList<View.OnClickListener> listeners) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.drawable.views_popup_bg);
        for (int i = 0; i < titles.size(); i++) {
            TextView row = new TextView(activity);
            row.setText(titles.get(i));
            if (i < ROW_IDS.length) {
                row.setId(ROW_IDS[i]);
            }
            row.setTextSize(15);
            row.setTextColor(0xff333333);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 16dp side padding and 12dp top and bottom padding, truncated to whole pixels.
            int h = (int) (16 * density), v = (int) (12 * density);
            row.setPadding(h, v, h, v);
            // With fewer listeners than titles the later rows do nothing on tap; surplus listeners
            // are ignored.
            if (i < listeners.size()) {
                row.setOnClickListener(listeners.get(i));
            }
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Sized to its content and focusable, so the window takes focus while shown.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent window background, so only the views_popup_bg of the content is seen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Touches outside the window reach it, so tapping elsewhere closes the menu.
        popupWindow.setOutsideTouchable(true);
    }

    /** Shows the menu under the anchor. */
    public void showPopupWindow(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopupWindow() {
        popupWindow.dismiss();
    }

    public boolean isShow() {
        return popupWindow.isShowing();
    }
}
