/*
 * A loading dialog with its own style and layout; a tap outside does not close it, but Back still
 * does.
 */
package com.example.fubaclient.utils;

import android.app.Dialog;
import android.content.Context;

import com.example.fubaclient.R;

/**
 * 网络请求时显示的加载框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.UtilsLoadingDialog);
        setContentView(R.layout.utils_loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}
