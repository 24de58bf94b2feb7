/*
 * Common base for the app's screens. In onCreate it hides the title bar, keeps the screen on,
 * colours the status bar on Lollipop and later, and records a network check; onResume locks
 * portrait and reports to the analytics agent. Subclasses get a lazily created loading dialog
 * (initDialog, then showLoadingDialog, closed again in onStop), pull-to-refresh label setup,
 * launch helpers with a fade animation, a Snackbar helper, and small window, network and push-tag
 * utilities. getSp and setJpushDatas share the "login" preferences file and its UserId key.
 */
package com.example.fubaclient.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.example.fubaclient.R;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.LoadingDialog;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseActivity extends AutoLayoutActivity {

    private SharedPreferences sp;

    /**
     * Set once in onCreate from CommonUtils.checkNetworkInfo, not from this class's
     * checkNetworkInfo, and not refreshed afterwards.
     */
    public boolean networkInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this comes before
        // super.onCreate and the subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // setStatusBarColor exists only from Lollipop; the try keeps a failure here from
            // stopping the screen's creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // 允许绘制系统栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 设置状态栏的颜色
                window.setStatusBarColor(getResources().getColor(R.color.user_title));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        networkInfo = CommonUtils.checkNetworkInfo();
    }

    protected void initRefresh(PullToRefreshListView refreshView) {
        // BOTH enables the header for pull-down refresh and the footer for pull-up loading; the
        // first proxy labels the header and the second the footer.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = refreshView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时
        startLabels.setReleaseLabel("释放开始刷新");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = refreshView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载");// 加载时
        endLabels.setReleaseLabel("释放开始加载");// 上拉达到一定距离时，显示的提示
    }

    protected void initRefreshGride(PullToRefreshGridView refreshView) {
        // Same label setup as initRefresh, for grid views.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = refreshView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时
        startLabels.setReleaseLabel("释放开始刷新");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = refreshView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载");// 加载时
        endLabels.setReleaseLabel("释放开始加载");// 上拉达到一定距离时，显示的提示
    }

    public SharedPreferences getSp() {
        // Created on first use and reused afterwards.
        if (sp == null) {
            sp = getSharedPreferences("login", MODE_PRIVATE);
        }
        return sp;
    }

    public Context getContext() {

        return MyApplication.getContextObject();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so every screen is forced to portrait whenever it resumes.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//初始显示竖屏
        }
        super.onResume();
        MobclickAgent.onResume(getApplicationContext());
    }

    private LoadingDialog loadingDialog;

    protected void initDialog() {
        // Calling it more than once keeps the first dialog.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
    }

    protected void showLoadingDialog() {

        // The null and showing checks make repeated calls harmless, and both show and dismiss do
        // nothing before initDialog has run.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any loading dialog once the screen is no longer visible.
        dismissDialog();
    }

    public String getCityName() {
        // A city the user selected takes precedence over CITY_BAIDU.
        if (CityConstant.isSelectCity) {
            return CityConstant.CITY_SELECT;
        }
        return CityConstant.CITY_BAIDU;
    }

    public String getMapX() {
        return CityConstant.MAPX_BAIDU;
    }

    public String getMapY() {
        return CityConstant.MAPY_BAIDU;
    }

    protected void startActivity(Class<?> mClass, Bundle bundle) {
        Intent intent = new Intent(this, mClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // fade animates the incoming screen and hold the outgoing one.
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    protected void startActivityForResult(Class<?> mClass, Bundle bundle,
                                          int reqCode) {
        Intent intent = new Intent(this, mClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, reqCode);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    public void hintInput(View window) {
        // Hides the soft keyboard attached to the given view's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null || imm.isActive()) {
            imm.hideSoftInputFromWindow(window.getWindowToken(), 0);
        }

    }

    public void showSnackar(View view, String msg) {
        // Two tab characters are prefixed to indent the message.
        Snackbar.make(view, "\t\t" + msg, Snackbar.LENGTH_SHORT).show();
    }

    public boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            // Collects the name of every installed package and then checks whether packageName is
            // among them; an empty list gives false.
            for (int i = 0; i < packageInfos.size(); i++) {
                packageNames.add(packageInfos.get(i).packageName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * 判断是否有网络
     */
    public boolean checkNetworkInfo() {
        State mobile = null;
        State wifi = null;
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network types 0 and 1 are mobile and Wi-Fi; a type with no info counts as disconnected.
        if (cm.getNetworkInfo(0) != null) {
            mobile = cm.getNetworkInfo(0).getState();
        } else {
            mobile = State.DISCONNECTED;
        }
        if (cm.getNetworkInfo(1) != null) {
            wifi = cm.getNetworkInfo(1).getState();
        } else {
            wifi = State.DISCONNECTED;
        }
        // A connecting network counts as online, as well as a connected one.
        if (mobile == State.CONNECTED || mobile == State.CONNECTING
                || wifi == State.CONNECTING || wifi == State.CONNECTED) {
            return true;
        } else
            return false;
    }


    /**
     * 设置沉浸模式
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent status bit and leaves the other window flags
            // unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the system status_bar_height dimension; 0 is returned when the resource is not
        // found.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected void setJpushDatas() {
        int userId = getSp().getInt("UserId", 0);
        // 0 is the default when no user is stored, so no tags are set before login.
        if (userId == 0) return;
        Set<String> setTags = new HashSet<>();
        setTags.add("U_LEYOU_R_" + userId);
        setTags.add("U_PAY_U_" + userId);
        setTags.add("U_BALANCE_RE_" + userId);
        setTags.add("U_PHONE_RE_" + userId);
        setTags.add("U_RECEIVE_RB_" + userId);
        setTags.add("FUBA_USER_" + userId);
        setTags.add("sendBonus_" + userId);
        setTags.add("U_REDIRECT_RB_" + userId);
        setTags.add("U_RE_AD_RB_" + userId);
        // filterValidTags drops tags the push library rejects, then setTags sends the set with 1
        // as its sequence number.
        Set<String> tags = JPushInterface.filterValidTags(setTags);
        JPushInterface.setTags(this, 1, tags);
    }
    public void setBackgroundAlpha(float bgAlpha,Context context)
    {
        // The context is cast, so it must be an Activity; the alpha applies to that activity's
        // window.
        Activity activity = (Activity)context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

}
