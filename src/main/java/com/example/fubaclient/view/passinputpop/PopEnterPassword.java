/*
 * Payment-password bottom sheet built in code around an inflated layout: it shows the amount, six
 * boxes that fill with dots, and a 4x3 number pad. Each key press goes through onKey, which edits
 * the shared password buffer, redraws all six boxes and, once six digits are in, dismisses the
 * sheet and passes the digits to the listener. Callers set the amount and the listener and then
 * call showAtLocation.
 */
package com.example.fubaclient.view.passinputpop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fubaclient.R;

/**
 * Bottom sheet for the payment password: shows the amount, six boxes and a number pad. When the
 * sixth digit is typed the sheet closes and the listener gets the password. It wraps a
 * PopupWindow rather than extending it, so showAtLocation(findViewById(..), ..) has a single
 * overload to pick.
 */
public class PopEnterPassword {
    /**
     * Created focusable (fourth constructor argument) so the sheet takes input while shown.
     */
    private final PopupWindow popupWindow;
    /**
     * Read in rows of three: 1-9, then a blank key, 0 and backspace. The empty string gets no
     * click listener, so it acts as a spacer.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "←"};
    private final TextView tvAmount;
    /**
     * The first six children of views_pass_boxes; its length also fixes the password length.
     */
    private final TextView[] boxes = new TextView[6];
    /**
     * Digits typed so far; onKey is the only code that changes it.
     */
    private final StringBuilder password = new StringBuilder();
    private PassInputFinishListener passInputFinishListener;

    public PopEnterPassword(Activity activity) {
        View root = activity.getLayoutInflater().inflate(R.layout.views_pop_enter_password, null);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        tvAmount = (TextView) root.findViewById(R.id.views_pass_amount);
        ViewGroup boxRow = (ViewGroup) root.findViewById(R.id.views_pass_boxes);
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = (TextView) boxRow.getChildAt(i);
        }
        root.findViewById(R.id.views_pass_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout keypad = (LinearLayout) root.findViewById(R.id.views_pass_keypad);
        // Converts 52dp to pixels for each key row.
        int keyHeight = (int) (52 * activity.getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Starts a new row at i = 0, 3, 6 and 9, giving four rows of three keys.
            if (i % 3 == 0) {
                row = new LinearLayout(activity);
                keypad.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyHeight));
            }
            final String key = KEYS[i];
            TextView keyView = new TextView(activity);
            keyView.setText(key);
            keyView.setTextSize(22);
            keyView.setGravity(Gravity.CENTER);
            keyView.setBackgroundResource(R.drawable.views_key_bg);
            // Zero width with weight 1 splits each row into equal thirds.
            row.addView(keyView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            if (key.length() > 0) {
                keyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
            }
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /** Shows the amount to pay, e.g. "25.5" as ¥25.5. */
    public void setAmount(String amount) {
        tvAmount.setText("¥" + amount);
    }

    public void setPassInputFinishListener(PassInputFinishListener listener) {
        this.passInputFinishListener = listener;
    }

    private void onKey(String key) {
        // Backspace on an empty buffer changes nothing.
        if ("←".equals(key)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < boxes.length) {
            password.append(key);
        }
        // Redraws every box from the buffer length. Example: with three digits typed, boxes 0-2
        // show a dot and 3-5 are blank.
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
        if (password.length() == boxes.length) {
            // The sheet is closed before the listener runs, so the listener sees it already gone.
            dismiss();
            if (passInputFinishListener != null) {
                passInputFinishListener.passInputFinish(password.toString());
            }
        }
    }
}
