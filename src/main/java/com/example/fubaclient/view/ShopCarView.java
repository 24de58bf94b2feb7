/*
 * A quantity stepper widget that inflates a layout with minus and plus buttons around a numeric
 * EditText, whose text is the only place the count is kept. Button clicks rewrite that text, and
 * every change to it, whether typed or set by code, passes through the TextWatcher. The watcher
 * validates the text, raises it to defaultValue when it is lower, and notifies the listener, so
 * onClick never calls numChanged itself. The editor action listener only dismisses the keyboard.
 */
package com.example.fubaclient.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.listener.NumChangedListner;

public class ShopCarView extends LinearLayout implements View.OnClickListener {
    /**
     * Floor for the field and the value written back when the text is empty, unparseable or below
     * it; it is 0 until setDefaultValue is called.
     */
    private int defaultValue = 0;

    /**
     * The current text is not re-checked here; the new floor applies from the next text change.
     */
    public void setDefaultValue(int value) {
        this.defaultValue = value;
    }

    public void setNumChangedListenr(NumChangedListner NumChangedListenr) {
        mNumChangedListenr = NumChangedListenr;
    }

    /**
     * setText fires the watcher, so the listener is notified before the caret moves to the end;
     * text must not be null because length() is called on it.
     */
    public void setNum(String text) {
        mEt_num.setText(text);
        mEt_num.setSelection(text.length());
    }

    /**
     * Returns null for empty text and for text Integer.valueOf rejects, such as a number beyond
     * int range, so callers must handle null.
     */
    public Integer getNum() {
        String num = mEt_num.getText().toString().trim();
        if (!TextUtils.isEmpty(num)) {
            try {
                return Integer.valueOf(num);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private TextView mTv_minus;
    private TextView mTv_add;
    private EditText mEt_num;
    private NumChangedListner mNumChangedListenr;

    public ShopCarView(Context context) {
        super(context);
        initView();
    }

    public ShopCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShopCarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // With attachToRoot true this LinearLayout becomes the parent, so the lookups below search
        // its new children.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.shop_car, this, true);
        mTv_minus = ((TextView) view.findViewById(R.id.tv_minus));
        mTv_add = ((TextView) view.findViewById(R.id.tv_add));
        mEt_num = ((EditText) view.findViewById(R.id.et_num));
        // Registered before any click can happen, so every later setText, including those from
        // onClick, is validated and reported by the watcher.
        mEt_num.addTextChangedListener(mTextWatcher);
        mEt_num.setOnEditorActionListener(mOnEditorActionListener);
        mTv_minus.setOnClickListener(this);
        mTv_add.setOnClickListener(this);
        // The EditText's own id matches neither switch case, so a tap on it only runs the early
        // checks in onClick.
        mEt_num.setOnClickListener(this);
    }

    // Hides the soft keyboard on the "go" and "next" IME actions
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if ((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService("input_method");
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            String num = s.toString().trim();

            if (TextUtils.isEmpty(num)) {
                // This setText re-enters the watcher with the default as text, which the parse
                // branch reports as numChanged(defaultValue). The outer pass then also reports
                // numKeyError and a second numChanged.
                mEt_num.setText(defaultValue + "");
                mEt_num.setSelection(mEt_num.getText().toString().trim()
                        .length());
                if (mNumChangedListenr != null) {
                    mNumChangedListenr.numKeyError();
                    mNumChangedListenr.numChanged(defaultValue);
                }
            } else if (num.startsWith("0") && num.length() > 1) {
                // Strip a leading zero; the resulting change re-enters this watcher
                String substring = num.substring(1, num.length());
                // For example "007" becomes "07" and then "7", which the next pass parses and
                // reports.
                mEt_num.setText(substring);
            } else {
                try {
                    Integer count = Integer.valueOf(num);
                    // Values below the floor are clamped up. For example, with defaultValue 1,
                    // typing "0" is reset to "1".
                    if (count < defaultValue) {
                        mEt_num.setText(defaultValue + "");
                        mEt_num.setSelection(mEt_num.getText().toString()
                                .trim().length());
                        if (mNumChangedListenr != null) {
                            mNumChangedListenr.numChanged(defaultValue);
                            mNumChangedListenr.numKeyError();
                        }
                    } else if (mNumChangedListenr != null) {
                        mNumChangedListenr.numChanged(count);
                    }

                } catch (NumberFormatException e) {
                    // Reached, for example, when the digits overflow int; the default is written
                    // back and reported.
                    mEt_num.setText(defaultValue + "");
                    if (mNumChangedListenr != null) {
                        mNumChangedListenr.numChanged(defaultValue);
                    }
                    mEt_num.setSelection(mEt_num.getText().toString().trim()
                            .length());
                    if (mNumChangedListenr != null) {
                        mNumChangedListenr.numKeyError();
                    }
                }
            }
        }
    };

    public void onClick(View v) {
        String trim = mEt_num.getText().toString().trim();

        // Texts longer than three characters disable both buttons, so stepping only works within
        // three-digit values.
        if (trim.length() > 3) {
            return;
        }
        if (TextUtils.isEmpty(trim)) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.tv_minus:
                try {
                    Integer num = Integer.valueOf(trim);
                    // The minus button stops at 1 whatever defaultValue is, reporting numKeyError
                    // instead of decrementing.
                    if (num <= 1) {
                        if (mNumChangedListenr != null) {
                            mNumChangedListenr.numKeyError();
                        }
                    } else {
                        Integer value = num - 1;
                        // The new text goes through the watcher, which sends numChanged to the
                        // listener.
                        mEt_num.setText(value.toString());
                        mEt_num.setSelection(value.toString().length());
                    }
                } catch (NumberFormatException e) {

                }
                break;
            case R.id.tv_add:
                try {
                    Integer num = Integer.valueOf(trim);
                    // 999 is the ceiling for the plus button; returning here also skips the break.
                    if (num == 999) {
                        return;
                    }
                    Integer value = num + 1;
                    mEt_num.setText(value.toString());
                    mEt_num.setSelection(value.toString().length());
                } catch (Exception e) {
                }
                break;
        }
    }

}
