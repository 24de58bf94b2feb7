/*
 * Builds the nearby screen: a horizontal two-image banner carousel, a tab bar over a view pager
 * holding the red-packet and group-buy pages, and a pull-to-refresh layout. Refresh and load-more
 * gestures show a loading dialog and are forwarded only to the page currently showing; loadOver
 * and refreshOver finish the gesture and dismiss that dialog. A handler-posted runnable polls once
 * a second until location has succeeded, then shows a trimmed location description. onCreateView
 * must run before any callback, because operationUi is what fills the view, adapter and
 * refresh-layout fields the callbacks use.
 */
package com.example.fubaclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.FJTGActivity;
import com.example.fubaclient.activity.SeekRedResultActivity;
import com.example.fubaclient.adapter.TabViewPagerAdapter;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.constomRecyclerView.BannerRecyclerView;
import com.example.fubaclient.constomRecyclerView.BannerScaleHelper;
import com.example.fubaclient.listener.RecyclerViewItemClickInterface;
import com.example.fubaclient.view.GlideCircleTransform;
import com.example.fubaclient.view.JudgeNestedScrollView;
import com.example.fubaclient.view.PersonalViewpager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 *  附近页面，包括附近红包和团购秒杀
 */
public class FujinTGFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RecyclerViewItemClickInterface, OnLoadmoreListener, OnRefreshListener {
    private final String TAG=FujinTGFragment.class.getSimpleName();
    private PersonalViewpager tgViewPager;
    private TabLayout tgTablayout;
    private TabViewPagerAdapter tabViewPagerAdapter;
    private TgFragment tgFragment;
    private SeekRedFragment seekRedFragment;
    private View tgView;
    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appbar;
    private CoordinatorLayout coordinate_layout;
    private JudgeNestedScrollView judgeNestedScrollView;
    private BannerRecyclerView tgRecyclerView;
    private BannerScaleHelper mBannerScaleHelper;
    /**
     * Banner drawable ids in display order; itemClickListener depends on it, so index 0 opens the
     * red-packet search and index 1 opens the group-buy screen.
     */
    ArrayList<Integer> imgS;
    private View refresh_footer;
    private TextView tv_location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initlbDatas must run before operationUi because the banner adapter is built from imgS,
        // and mRunnable runs last because it writes tv_location, which operationUi looks up.
        tgView = inflater.inflate(R.layout.fragment_fujin_tg, container, false);
        initDialog();
        initlbDatas();
        operationUi();
        // Runs the location check once at once; if location is not ready yet, the runnable reposts
        // itself through handler.
        mRunnable.run();
        return tgView;
    }

    private void initlbDatas() {
        imgS = new ArrayList<>();
        imgS.add(R.drawable.tg_lhb_img);
        imgS.add(R.drawable.tg_img);
    }

    private void operationUi() {
        tgTablayout =  tgView.findViewById(R.id.tg_tablayout);
        tgViewPager =  tgView.findViewById(R.id.tg_viewpager);
        seekRedFragment = new SeekRedFragment(tgViewPager);
        tgFragment = new TgFragment(tgViewPager);
        tv_location = tgView.findViewById(R.id.tv_location);
        tgRecyclerView = tgView.findViewById(R.id.fujin_tg_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tgRecyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, horizontal swipes on the carousel are not dispatched as
        // nested scroll events to the enclosing scrolling parents.
        tgRecyclerView.setNestedScrollingEnabled(false);
        TgRecyclerViewAdapter tgRecyclerViewAdapter = new TgRecyclerViewAdapter(imgS, getActivity());
        tgRecyclerViewAdapter.setItemClickInterface(this);
        mBannerScaleHelper = new BannerScaleHelper();
        mBannerScaleHelper.setFirstItemPos(1000);
        mBannerScaleHelper.attachToRecyclerView(tgRecyclerView);
        tgRecyclerView.setAdapter(tgRecyclerViewAdapter);
        tabViewPagerAdapter = new TabViewPagerAdapter(getActivity().getSupportFragmentManager());
        // Tab titles come from these labels, in this order, once the tab layout is linked to the
        // pager; getShowFragment tells the two pages apart by their type, not by tab index.
        tabViewPagerAdapter.addFrag(seekRedFragment, "附近红包");
        tabViewPagerAdapter.addFrag(tgFragment, "团购秒杀");
        tgTablayout.setupWithViewPager(tgViewPager);
        tgViewPager.setAdapter(tabViewPagerAdapter);
        refreshLayout= tgView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Each page change resizes the pager through onPageSelected.
        tgViewPager.addOnPageChangeListener(this);
        judgeNestedScrollView =  tgView.findViewById(R.id.tg_nested_scrollview);
        refresh_footer = tgView.findViewById(R.id.refresh_footer);
        coordinate_layout = tgView.findViewById(R.id.coordinate_layout);
        tgView.findViewById(R.id.ll_search_red).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SeekRedResultActivity.class));
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tgViewPager.resetHeight(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    public void smoothTop(){
    }
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment, where mRunnable then updates tv_location.
     */
    Handler handler  = new Handler();
    // 等待定位成功后显示当前位置描述，未成功则每秒重试一次
    private  Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Both the application's success flag and a non-empty city are required; if either is
            // missing, the else branch retries.
            if(MyApplication.getMyAppInstance().locationIsSuccess&& !TextUtils.isEmpty(CityConstant.CITY_BAIDU)){
                // Clears every pending callback and message on this handler, so no queued copy of
                // this runnable runs again.
                handler.removeCallbacksAndMessages(null);
                if (CityConstant.locationDescribe.startsWith("在")) {
                    // Strips the leading "在" and, below, a trailing "附近": for example "在X附近"
                    // becomes "X附近" here and "X" after the two-character trim.
                    String substring = CityConstant.locationDescribe.substring(1, CityConstant.locationDescribe.length());
                    if(substring.endsWith("附近")){
                        String substring2 = substring.substring(0, substring.length() - 2);
                        tv_location.setText(substring2);
                    }else {
                        tv_location.setText(substring);
                    }
                }else {
                    // A description not starting with "在" is shown unchanged, even if it ends in
                    // "附近".
                    tv_location.setText(CityConstant.locationDescribe);
                }
            }else{
                // Retries after 1000 ms until the condition holds or onDestroyView removes the
                // callback.
                handler.postDelayed(this,1000);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Drops any pending retry so the runnable cannot write to tv_location after the view is
        // gone.
        handler.removeCallbacks(mRunnable);
        super.onDestroyView();
    }

    /**
     * 顶部轮播图RecyclerView适配器
     */
    public class TgRecyclerViewAdapter extends RecyclerView.Adapter<TgRecyclerViewAdapter.ViewHolder> {

        /**
         * The item count is exactly this list's size, so positions run from 0 to size minus 1 and
         * each binds the matching drawable id.
         */
        ArrayList<Integer> imgS;
        Context mContext;


        public TgRecyclerViewAdapter(ArrayList<Integer> imgS, Context mContext) {
            this.imgS = imgS;
            this.mContext = mContext;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView tg_lb_img;

            public ViewHolder(View view) {
                super(view);
                tg_lb_img = view.findViewById(R.id.tg_lb_img);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tg_lbt_layout, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            // The click listener is attached once per holder, not on each bind; the clicked view
            // is passed on and its position is resolved at click time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive before setItemClickInterface has been called are ignored.
                    if(itemClickInterface!=null)
                        itemClickInterface.itemClickListener(v);
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int imageID  = imgS.get(position);
            // Each drawable resource is loaded through Glide with the circle transform before it
            // reaches the item's image view.
            Glide.with(mContext).load(imageID).transform(new GlideCircleTransform(mContext, 15)).into(holder.tg_lb_img);
        }


        @Override
        public int getItemCount() {
            return imgS.size();
        }
        private RecyclerViewItemClickInterface itemClickInterface;
        public void setItemClickInterface(RecyclerViewItemClickInterface itemClickInterface){
            this.itemClickInterface = itemClickInterface;
        }
    }

    @Override
    public void itemClickListener(View view) {
        // Returns RecyclerView.NO_POSITION (-1) for a view no longer bound to the adapter, which
        // matches neither branch, so nothing opens.
        int position = tgRecyclerView.getChildAdapterPosition(view);
        if(position ==0){
            startActivity(new Intent(getActivity(), SeekRedResultActivity.class));
        }else if (position ==1){
            startActivity(new Intent(getActivity(), FJTGActivity.class));
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The dialog shown here is dismissed in loadOver, and the one in onRefresh is dismissed in
        // refreshOver.
        showLoadingDialog();
        // 0 means the red-packet page is showing; any other value goes to the group-buy page.
        if(getShowFragment()==0){
            seekRedFragment.onLoadMore();
        }else{
            tgFragment.onLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        showLoadingDialog();
        if(getShowFragment()==0)
            seekRedFragment.onRefresh();
        else
            tgFragment.onRefresh();
    }
    public void loadOver(){
        refreshLayout.finishLoadmore();
        dismissDialog();
    }
    public void refreshOver(){
        refreshLayout.finishRefresh();
        dismissDialog();
    }

    /**
     * 获取当前Vpager展示的fragment
     * @return 展示的fragment的索引
     */
    private int getShowFragment(){
        // Anything that is not a SeekRedFragment, including null, yields 1, so the group-buy page
        // is the default target.
        if( tabViewPagerAdapter.getCurrentFragment() instanceof SeekRedFragment){
            return 0;
        }else {
            return 1;
        }
    }
}
