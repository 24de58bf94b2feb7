// Stand-in for JPushInterface of the JPush SDK (not served; push is a service that can't be had
// here). It connects to nothing: tags go nowhere; it filters them as the SDK does.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Keeps the tags that are 1 to 40 characters of letters, digits, Chinese and _!@#$&*+=.| */
    public static Set<String> filterValidTags(Set<String> in) {
        Set<String> out = new LinkedHashSet<String>();
        if (in == null) return out;
        for (String t : in) {
            if (t != null && t.matches("[\\w!@#$&*+=.|\\u4e00-\\u9fa5]{1,40}")) out.add(t);
        }
        return out;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
    }

    public static void cleanTags(Context context, int sequence) {
    }
}
