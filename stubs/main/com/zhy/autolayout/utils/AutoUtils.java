// Stand-in for AutoUtils of the autolayout library (com.zhy:autolayout), not served.
// Auto-scaling is a pass-through here: views keep the sizes their layouts give them.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    public static void autoSize(View view) {
    }

    public static void auto(View view) {
    }
}
