package com.example.fubaclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.example.fubaclient.R;

/**
 * Filter header button with an arrow after its text. Checked means its drop-down list is open:
 * the text and arrow turn red; unchecked they are grey.
 */
public class DropDownButton extends TextView {
    private boolean checked;

    public DropDownButton(Context context) {
        super(context);
        init();
    }

    public DropDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        setClickable(true);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setTextColor(checked ? 0xffeb5e5e : 0xff333333);
        setCompoundDrawablesWithIntrinsicBounds(0, 0,
                checked ? R.drawable.views_arrow_open : R.drawable.views_arrow_closed, 0);
    }

    public boolean getChecked() {
        return checked;
    }
}
