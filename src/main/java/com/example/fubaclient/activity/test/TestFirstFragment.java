/*
 * Home-style screen with a collapsing app bar whose toolbars fade as it scrolls, a
 * swipe-to-refresh wrapper, and a merchant list filled page by page from the store list endpoint.
 * onCreateView runs initView (views, dialog, listeners), then initAppbar, which needs the views
 * found there, and then requests page 1. initDatas posts the location and city with a page number
 * and tells NetUtils which message code to deliver on handler. Page 1 uses getMerchantSuccessCode
 * and replaces data; any other page uses LOADMORE_DATA and appends. mRunnable polls until the
 * location is known and then reloads page 1.
 */
package com.example.fubaclient.activity.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.HomeMerchantListAdapter;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.MerchantListBean;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.fragment.BaseFragment;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestFirstFragment extends BaseFragment {

    private View view;
    private AppBarLayout appBarLayout;
    private View bgContent;
    private View toolbarOpen;
    private View toolbarClose;
    private View bgToolbarOpen;
    private View bgToolbarClose;
    private NestedScrollView homeNestScroll;
    private SwipeRefreshLayout homeSwipe;
    private MyListView testList;
    /**
     * Shared by both handler branches and the adapter. A page-1 reply replaces this reference with
     * the parsed list; a load-more reply appends to it and hands it to the adapter again.
     */
    private List<MerchantListBean.DataBean> data = new ArrayList<>();
    private int pageSize = 10;
    /**
     * Only mRunnable writes this field, resetting it to 1; initDatas takes the page as a parameter
     * that shadows it.
     */
    private int pageIndex = 1;
    /**
     * Message codes for handler. initDatas picks one per request and handleMessage switches on it,
     * so the two values must differ.
     */
    private final int getMerchantSuccessCode = 11;
    private final int LOADMORE_DATA = 22;
    private HomeMerchantListAdapter merchantListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_first, container, false);
        initView();

        initAppbar();

        initDatas(pageIndex);
        return view;
    }

    /**
     * Sends one page request; the parameter shadows the field. For example, initDatas(1) routes
     * the reply to getMerchantSuccessCode, which replaces the list, while initDatas(2) routes it
     * to LOADMORE_DATA, which appends. A JSONException only closes the loading dialog, and no
     * reply follows.
     */
    private void initDatas(int pageIndex) {
        String cityName = getCityName();
        String mapX = getMapX();
        String mapY = getMapY();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject
                    .put("mapX", mapX)
                    .put("mapY", mapY)
                    .put("cityName", cityName)
                    .put("pageIndex", pageIndex)
                    .put("pageSize", pageSize);

            CommonUtils.logUtils("refresh", jsonObject.toString());

            NetUtils.getInstance().post(jsonObject.toString(), "https://api.example/user/app/user/store/getStores")
                    .enqueue(handler, pageIndex == 1 ? getMerchantSuccessCode : LOADMORE_DATA);

        } catch (JSONException e) {
            dismissDialog();
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment; msg.obj is read as the response body string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case getMerchantSuccessCode:
                    String data2 = (String) msg.obj;
                    try {
                        // Clears the old list before parsing, and the adapter may still hold that
                        // list. If parsing then throws, the catch notifies the adapter, which
                        // shows an empty list.
                        data.clear();
                        MerchantListBean merchantListBean = CommonUtils.jsonToBean(data2, MerchantListBean.class);
                        data = merchantListBean.getData();
                        // A reply with no data array becomes an empty list, so the adapter never
                        // receives null.
                        if (data == null) {
                            data = new ArrayList<>();
                        }

                        // The first page-1 reply creates and attaches the adapter; later replies
                        // give the existing adapter the new list.
                        if (merchantListAdapter == null) {
                            merchantListAdapter = new HomeMerchantListAdapter(data, getActivity());
                            testList.setAdapter(merchantListAdapter);
                        } else {
                            merchantListAdapter.setData(data);
                            merchantListAdapter.notifyDataSetChanged();
                        }
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (merchantListAdapter != null) {
                            merchantListAdapter.notifyDataSetChanged();
                        }
                        dismissDialog();
                    }
                    break;

                case LOADMORE_DATA:
                    String info = (String) msg.obj;
                    try {
                        MerchantListBean merchantListBean = CommonUtils.jsonToBean(info, MerchantListBean.class);
                        List<MerchantListBean.DataBean> mdata = merchantListBean.getData();

                        // Appends in place. If no page-1 reply has created the adapter yet, or the
                        // page has no data, this throws into the catch, which only logs, so the
                        // dialog stays open.
                        TestFirstFragment.this.data.addAll(mdata);

                        merchantListAdapter.setData(TestFirstFragment.this.data);
                        merchantListAdapter.notifyDataSetChanged();
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Counts ACTION_MOVE events since the last ACTION_UP in the scroll view's touch listener.
     */
    private int hight = 0;

    public void initView() {

        // Shows the loading dialog before the first request; handler closes it when it handles a
        // reply.
        initDialog();
        showLoadingDialog();

        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbarlayout_homepage);
        bgContent = view.findViewById(R.id.bg_content);
        toolbarOpen = view.findViewById(R.id.toolbar_open);
        toolbarClose = view.findViewById(R.id.toolbar_close);
        bgToolbarOpen = view.findViewById(R.id.bgtoobar_open);
        bgToolbarClose = view.findViewById(R.id.bgtoolbar_close);
        homeNestScroll = (NestedScrollView) view.findViewById(R.id.home_nest_scroll);


        testList = (MyListView) view.findViewById(R.id.test_list);


        View scrollview = View.inflate(getActivity(), R.layout.footer_view, null);

        // The footer is added before any adapter is set. Older Android versions reject
        // addFooterView once a ListView has an adapter, and here the adapter is only set when page
        // 1 arrives.
        testList.addFooterView(scrollview);


        // Only logs when isLastItemVisible reports the list bottom. setOnScrollChangeListener is a
        // View method from API 23.
        testList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isLastItemVisible(testList)) {
                    Log.d("home", "onScrollChange: ");
                }
            }
        });

        // Returns false so the NestedScrollView still handles every touch itself. An ACTION_UP
        // after at least one move resets the counter and reads the content height, scroll offset
        // and view height.
        homeNestScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    hight++;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (hight > 0) {
                        hight = 0;
                        NestedScrollView s = (NestedScrollView) v;
                        View view1 = s.getChildAt(0);

                        int measuredHeight = view1.getMeasuredHeight();
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();

                    }
                }
                return false;
            }
        });

        homeSwipe = (SwipeRefreshLayout) view.findViewById(R.id.home_swipe);
        // true makes the spinner scale while it is pulled; it starts 100 px above the top and
        // comes to rest 100 px below it.
        homeSwipe.setProgressViewOffset(true, -100, 100);

        homeSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A local Handler, so handler.removeCallbacksAndMessages in mRunnable does not
                // cancel this delayed refresh. After 2 s it requests page 1 and hides the spinner
                // at once, without waiting for the reply.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initDatas(1);

                        homeSwipe.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    public void initAppbar() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and negative as it collapses,
                // so pull-to-refresh works only at full expansion.
                if (verticalOffset >= 0) {
                    homeSwipe.setEnabled(true);
                } else {
                    homeSwipe.setEnabled(false);
                }
                int colorTop = getResources().getColor(R.color.user_title);

                int absOffset = Math.abs(verticalOffset);

                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // i is half the scroll range. Up to it, the open toolbar shows and its background
                // fades in; past it, the closed toolbar shows and its background fades out. For
                // example, with range 400, i is 200: offset -100 gives alpha 100/200*255 = 127 on
                // the open background, offset -300 gives (400-300)/200*255 = 127 on the closed
                // one, and full collapse at -400 gives 0. If the range is 0 or 1, i is 0, the open
                // branch divides 0 by 0f, and the NaN casts to alpha 0.
                int i = totalScrollRange / 2;

                if (absOffset <= i) {
                    toolbarOpen.setVisibility(View.VISIBLE);
                    toolbarClose.setVisibility(View.GONE);
                    bgToolbarOpen.setBackgroundColor(colorTop);
                    bgToolbarOpen.getBackground().setAlpha((int) (absOffset / (float) i * 255));
                } else {
                    toolbarOpen.setVisibility(View.GONE);
                    toolbarClose.setVisibility(View.VISIBLE);
                    bgToolbarClose.setBackgroundColor(colorTop);
                    bgToolbarClose.getBackground().setAlpha((int) ((totalScrollRange - absOffset) / (float) i * 255));
                }

                // The overall content tint follows the whole range: offset -300 of 400 gives
                // 300/400*255 = 191.
                int alpha = (int) (absOffset / (float) totalScrollRange * 255);
                bgContent.setBackgroundColor(colorTop);
                bgContent.getBackground().setAlpha(alpha);
            }
        });
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            // Polls once a second until the application reports a location and a city name is set.
            // It then drops every pending message and callback on handler, including queued
            // replies, resets pageIndex and reloads page 1.
            if (MyApplication.getMyAppInstance().locationIsSuccess && !TextUtils.isEmpty(CityConstant.CITY_BAIDU)) {

                handler.removeCallbacksAndMessages(null);
                pageIndex = 1;
                initDatas(pageIndex);

            } else {
                handler.postDelayed(this, 1000);
            }
        }

    };

    @Override
    public void onDestroyView() {
        // Stops the location polling when the view goes; replies already queued on handler are
        // still delivered.
        handler.removeCallbacks(mRunnable);
        super.onDestroyView();
    }

    public void getLocal() {
        // Runs the first check on the caller's thread; any retries then run on handler's thread.
        mRunnable.run();
    }

    /**
     * An empty or missing adapter counts as visible. Because of the footer, getAdapter includes it
     * in the count. For example, 10 merchants give count 11 and lastItemPosition 10, so the check
     * goes on once row 9 or later is visible. With first visible 5 and last visible 9, childIndex
     * is 4, clamped to the last child, and that child's bottom is compared with the list's bottom.
     */
    protected boolean isLastItemVisible(final ListView lv) {
        final Adapter adapter = lv.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            final int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = lv.getLastVisiblePosition();
            if (lastVisiblePosition >= lastItemPosition - 1) {
                final int childIndex = lastVisiblePosition - lv.getFirstVisiblePosition();
                final int childCount = lv.getChildCount();
                final int index = Math.min(childIndex, childCount - 1);
                final View lastVisibleChild = lv.getChildAt(index);
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= lv.getBottom();
                }
            }
        }
        return false;
    }

}
