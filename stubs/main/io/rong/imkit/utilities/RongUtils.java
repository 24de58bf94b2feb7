// Stand-in for RongUtils of the RongCloud IM kit (not served): the screen size it keeps.
package io.rong.imkit.utilities;

import android.content.res.Resources;

public class RongUtils {
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
}
