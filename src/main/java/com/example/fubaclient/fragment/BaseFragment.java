/*
 * Supplies shared helpers for the app's fragments. They launch activities with a fade transition,
 * label pull-to-refresh lists and grids, show and hide one loading dialog, read location values
 * from CityConstant, check connectivity and register push tags. The loading dialog lives in a
 * field that initDialog must fill first; until then showLoadingDialog and dismissDialog do
 * nothing. getSp opens the 'login' preferences, and setJpushDatas reads the saved UserId from them
 * to build per-user tags. Many helpers call getActivity(), so they expect the fragment to be
 * attached.
 */
package com.example.fubaclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.example.fubaclient.R;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.utils.LoadingDialog;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashSet;
import java.util.Set;

public class BaseFragment extends Fragment {

    /**
     * Created only by initDialog and null until then; both show and dismiss treat null as nothing
     * to do.
     */
    private LoadingDialog loadingDialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    // 启动Activity 无参数的
    protected void startActivity(Class<?> clazz) {
        // Starts the activity, then replaces the default animation with a fade for the new screen
        // while the old one holds. overridePendingTransition must follow the start call to apply
        // to it.
        startActivity(new Intent(getActivity(), clazz));
        getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
    }
    //启动Activity 带参数的
    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        // A null bundle just starts the activity with no extras.
        if (bundle != null) {

            intent.putExtras(bundle);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
    }
    //启动Activity  有参并回来的
    protected void startActivityForResult(Class<?> clazz,Bundle bundle,int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {

            intent.putExtras(bundle);
        }
        // Goes through the fragment's own startActivityForResult, so the result comes back to this
        // fragment's onActivityResult with the same requestCode.
        startActivityForResult(intent,requestCode);
        getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
    }


    /**
     * 初始化 listview的刷新
     *
     * @param listView
     */
    protected void initRefresh(PullToRefreshListView listView) {
        // BOTH enables pull-down at the top and pull-up at the bottom, and the two proxies below
        // label each end separately.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置下拉刷新的文本
        ILoadingLayout iLoadingLayoutRefresh = listView.getLoadingLayoutProxy(true,
                false);
        // The (true, false) proxy covers only the header, so these pull, refreshing and release
        // texts appear when pulling down to reload.
        iLoadingLayoutRefresh.setPullLabel("下拉刷新");
        iLoadingLayoutRefresh.setRefreshingLabel("正在刷新");
        iLoadingLayoutRefresh.setReleaseLabel("释放开始刷新");
        // 设置上拉加载更多的文本
        ILoadingLayout iLoadingLayoutMore = listView.getLoadingLayoutProxy(false,
                true);
        // The (false, true) proxy covers only the footer, which labels the pull-up that loads more
        // rows.
        iLoadingLayoutMore.setPullLabel("上拉加载更多");
        iLoadingLayoutMore.setRefreshingLabel("正在加载");
        iLoadingLayoutMore.setReleaseLabel("释放开始加载");
    }

    /**
     * 初始化 gridview的刷新
     *
     * @param gridView
     */
    protected void initRefreshGride(PullToRefreshGridView gridView) {
        // Same labelling as initRefresh, applied to a grid instead of a list.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置下拉刷新的文本
        ILoadingLayout iLoadingLayoutRefresh = gridView.getLoadingLayoutProxy(true,
                false);
        iLoadingLayoutRefresh.setPullLabel("下拉刷新");
        iLoadingLayoutRefresh.setRefreshingLabel("正在刷新");
        iLoadingLayoutRefresh.setReleaseLabel("释放开始刷新");
        // 设置上拉加载更多的文本
        ILoadingLayout iLoadingLayoutMore = gridView.getLoadingLayoutProxy(false,
                true);
        iLoadingLayoutMore.setPullLabel("上拉加载更多");
        iLoadingLayoutMore.setRefreshingLabel("正在加载");
        iLoadingLayoutMore.setReleaseLabel("释放开始加载");
    }

    /**
     * 初始化加载 dialog
     */
    protected void initDialog() {
       // Must run before showLoadingDialog and needs an attached fragment, because getActivity()
       // supplies the dialog's context.
       loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * 显示加载的dialog
     */
    protected void showLoadingDialog() {
        if (this.loadingDialog != null) {
            // Checks isShowing first, so repeated calls never show the dialog twice.
            if (!loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }

        }
    }

    /**
     * 关闭显示加载的dialog
     */
    protected void dismissDialog() {
        // Any exception from dismiss is swallowed, so callers can invoke this freely, even when no
        // dialog exists or is showing.
        try {
            if (this.loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {

        }
    }

    public String getCityName(){
        // Returns the city the user picked while the isSelectCity flag is set, and otherwise
        // CITY_BAIDU.
        return CityConstant.isSelectCity ? CityConstant.CITY_SELECT : CityConstant.CITY_BAIDU;
    }


    public void showSnackar(View view, String message) {
        // Two leading tabs indent the message. The view only serves to find a parent layout for
        // the snackbar.
        Snackbar.make(view, "\t\t" + message, Snackbar.LENGTH_LONG).show();
    }

    public String getMapX(){
        // Unlike getCityName, the coordinates ignore isSelectCity and always return the BAIDU
        // values.
        return CityConstant.MAPX_BAIDU;
    }

    public String getMapY(){
        return CityConstant.MAPY_BAIDU;
    }

    /**
     * 隐藏键盘
     *
     * @param view 当前页面的view对象
     */
    public void hintInput(View view) {
        // Closes the keyboard for the view's window token. Any failure, such as getActivity()
        // returning null when detached, is ignored.
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    // 获取 SharedPreferences 对象
    public SharedPreferences getSp() {
        // The 'login' file holds UserId, which setJpushDatas and the subclasses read. MODE_PRIVATE
        // limits the file to this app.
        SharedPreferences sp = getActivity().getSharedPreferences("login",
                Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * 检查网络是否可用
     */
    public boolean checkNetworkInfo() {
        // Starts false and becomes true if either network reports connected or connecting.
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;
        // getNetworkInfo can return null when the device lacks that network type, so the state
        // then stays DISCONNECTED.
        if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
        if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        }

        // 移动网络或wifi已连接或正在连接时视为可用
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            result = true;
        }

        // For example, wifi CONNECTING with mobile DISCONNECTED gives true, and both DISCONNECTED
        // gives false.
        if (wifi == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTED) {
            result = true;
        }
        return result;
    }

    /**
     * 设置极光推送的标签
     */
    protected void setJpushDatas(){
        // 0 is the default when no UserId is saved, and then no tags are set at all.
        int userId = getSp().getInt("UserId",0);
        if(userId == 0){
            return;
        }
        // Each tag is a fixed prefix plus the user id. With UserId 42 the set holds FUBA_USER_42,
        // sendBonus_42 and seven more.
        Set<String> tags = new HashSet<String>();
        tags.add("U_LEYOU_R_"+userId);
        tags.add("U_PAY_U_"+userId);
        tags.add("U_BALANCE_RE_"+userId);
        tags.add("U_PHONE_RE_"+userId);
        tags.add("U_RECEIVE_RB_"+userId);
        tags.add("FUBA_USER_"+userId);
        tags.add("sendBonus_"+userId);
        tags.add("U_REDIRECT_RB_"+userId);
        tags.add("U_RE_AD_RB_"+userId);
        Log.d("tags",tags.toString());
        // filterValidTags drops tags JPush would reject, and only the filtered set is sent.
        // setTags passes 1 as the request's sequence number.
        Set<String> tagResult = JPushInterface.filterValidTags(tags);
        Log.d("tagResult",tagResult.toString());
        JPushInterface.setTags(getActivity(), 1, tagResult);
    }
}
