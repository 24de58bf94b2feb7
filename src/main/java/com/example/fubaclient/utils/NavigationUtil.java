/*
 * Lets the user pick Baidu or Gaode from a bottom popup and starts driving navigation in that app.
 * showSelectNavigatonPop only reports the choice through NavigationSelectListener. The start
 * methods open the app directly, and isHaveBaidu and isHaveGaode tell whether it is installed. A
 * single popup lives in a static field, and the window behind it is dimmed while it shows.
 */
package com.example.fubaclient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.fubaclient.R;

/**
 * 导航: 弹出选择框让用户选百度地图或高德地图, 再通过 Intent 打开已安装的地图应用。
 * 坐标都是百度坐标(bd09), 交给高德之前转换为国测局坐标(gcj02)。
 */
public class NavigationUtil {

    public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    public static final String GAODE_PACKAGE = "com.autonavi.minimap";

    private static PopupWindow popupWindow;

    public interface NavigationSelectListener {
        void baiduSelect();

        void gaodeSelect();
    }

    public static boolean isHaveBaidu(Context context) {
        return CommonUtils.isAvilible(context, BAIDU_PACKAGE);
    }

    public static boolean isHaveGaode(Context context) {
        return CommonUtils.isAvilible(context, GAODE_PACKAGE);
    }

    /** 百度地图驾车导航到 (lat, lng) */
    public static void startBaidu(Context context, double lat, double lng, String name) {
        // Coordinates are passed as bd09 (coord_type=bd09ll) with latitude first, so no conversion
        // is needed here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
                + lat + "," + lng + "|name:" + Uri.encode(name) + "&coord_type=bd09ll&mode=driving&src="
                + context.getPackageName()));
        // setPackage pins the intent to that app, so startActivity throws
        // ActivityNotFoundException when it is absent. NEW_TASK lets a non-activity context start
        // it.
        intent.setPackage(BAIDU_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 高德地图驾车导航到 (lng, lat), 先经度后纬度 */
    public static void startNative_Gaode(Context context, double lng, double lat, String name) {
        // The bd09 to gcj02 step removes a fixed offset, corrects the radius z and angle theta
        // with small sine and cosine terms, and converts back to longitude and latitude.
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
        double gcjLng = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication="
                + context.getPackageName() + "&dlat=" + gcjLat + "&dlon=" + gcjLng + "&dname="
                + Uri.encode(name == null ? "" : name) + "&dev=0&t=0"));
        intent.setPackage(GAODE_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 在 parent 底部弹出地图选择框 */
    public static void showSelectNavigatonPop(final Activity activity, View parent, final NavigationSelectListener listener) {
        // Any open popup is dismissed first, so at most one exists and its dimming is undone
        // before the new one dims again.
        dismissPop();
        View view = activity.getLayoutInflater().inflate(R.layout.utils_navigation_pop, null);
        // Focusable, so Back closes it, and with outside touch enabled a tap outside does too.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether by cancel, an outside tap or dismissPop, ends here and
                // restores full opacity.
                setAlpha(activity, 1f);
            }
        });
        view.findViewById(R.id.utils_nav_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map buttons only report the choice; the popup stays open until dismissPop
                // runs or the user taps outside.
                listener.baiduSelect();
            }
        });
        view.findViewById(R.id.utils_nav_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.gaodeSelect();
            }
        });
        view.findViewById(R.id.utils_nav_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setAlpha(activity, 0.5f);
    }

    public static void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when not showing, so the next show starts without a stale reference.
        popupWindow = null;
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
