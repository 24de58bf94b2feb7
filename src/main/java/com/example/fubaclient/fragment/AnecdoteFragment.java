/*
 * Shows a paged grid of news items, each page fetched by POSTing a JSON body with pageIndex and
 * pageSize through NetUtils, with replies delivered to the fragment's Handler. The handler appends
 * each non-empty page to mData and either creates the adapter or notifies it. Pulling from the
 * footer advances pageIndex for the next page, and pulling from the header clears the list and
 * restarts at page 1. pageIndex is shared by every request path, so empty or failed replies step
 * it back. Tapping an item opens the detail activity with that item's fields.
 */
package com.example.fubaclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.RedNewDetailActivity;
import com.example.fubaclient.adapter.NewsListAdapter;
import com.example.fubaclient.bean.NewsListDatasBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 */

public class AnecdoteFragment extends BaseFragment {
    private PullToRefreshGridView lv;
    private Context mContext;
    /**
     * Current page number, starting at 1. A footer pull raises it before the request, and an empty
     * or failed reply lowers it again, but never below 1.
     */
    private int pageIndex;
    private int pagesize;
    private NewsListAdapter newsListAdapter;
    private View rootView;
    private View timeout_layout;
    private static final String TAG = "NEWS";

    /**
     * Items gathered across all loaded pages, created on the first non-empty reply; grid positions
     * index straight into it on item click.
     */
    private List<NewsListDatasBean.DataBean> mData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.anecdote_main, container, false);
        initDatasAndUi();
        return rootView;
    }

    private void initDatasAndUi() {
        pageIndex = 1;
        pagesize = 10;
        mContext = getActivity();
        timeout_layout = rootView.findViewById(R.id.timeout_layout);
        // Retry button on the timeout view: resends the current pageIndex, not page 1, and skips
        // the network check done on first load.
        rootView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject params = new JSONObject();
                try {
                    params.put("pageIndex", pageIndex).put("pageSize", pagesize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetUtils.getInstance(4).post(params.toString(),
                        "https://www.newsserver.example/user/app/news/list").enqueue(handler);
            }
        });
        lv = (PullToRefreshGridView) rootView.findViewById(R.id.listView1);
        initRefreshGride(lv);
        JSONObject params = new JSONObject();
        try {
            params.put("pageIndex", pageIndex).put("pageSize", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no network the grid is hidden and the timeout view shown; a successful reply in the
        // handler reverses both.
        if (checkNetworkInfo()) {
            NetUtils.getInstance(4).post(params.toString(),
                    "https://www.newsserver.example/user/app/news/list").enqueue(handler);
        } else {
            lv.setVisibility(View.GONE);
            timeout_layout.setVisibility(View.VISIBLE);
        }
        Log.d(TAG, "initDatasAndUi: "+"https://www.newsserver.example/user/app/news/list");
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle2 = new Bundle();
                bundle2.putInt("id", mData.get(position).getId());
                bundle2.putString("title", mData.get(position).getTitle());
                bundle2.putString("imgUrl", mData.get(position).getImgUrl());
                bundle2.putInt("receiveAble", mData.get(position).getReceiveAble());
                startActivity(RedNewDetailActivity.class, bundle2);
            }
        });
        lv.setOnRefreshListener(OnRefreshListener);
    }

    /**
     * msg.what value the handler treats as a successful list reply; any other code is handled as
     * an error whose msg.obj is the text shown.
     */
    final int GET_NEWSLIST_SUCCESS = 4;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the pull animation for every reply, success or error, before branching on the
            // code.
            lv.onRefreshComplete();
            switch (msg.what) {
                case GET_NEWSLIST_SUCCESS:
                    lv.setVisibility(View.VISIBLE);
                    timeout_layout.setVisibility(View.GONE);
                    String body = (String) msg.obj;
                    Log.d(TAG, "handleMessage: " + body);
                    try {
                        NewsListDatasBean newsListDatasBean = CommonUtils.jsonToBean(body, NewsListDatasBean.class);
                        List<NewsListDatasBean.DataBean> newsDatas =
                                newsListDatasBean.getData();
                        // Empty page: a footer pull that asked for page 3 and got nothing drops
                        // pageIndex back to 2, so the next footer pull asks for page 3 again; on
                        // page 1 it stays 1.
                        if (newsDatas.size() == 0) {
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            showSnackar(lv, "没有更多新闻了");
                            lv.onRefreshComplete();
                            return;
                        }
                        if (mData == null) {
                            mData = new ArrayList<>();
                        }
                        // The adapter holds this same list, so after the first page only
                        // notifyDataSetChanged is needed to show appended items.
                        mData.addAll(newsDatas);
                        if (newsListAdapter == null) {
                            newsListAdapter = new NewsListAdapter(mContext, mData);
                            lv.setAdapter(newsListAdapter);
                        } else {
                            newsListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Error reply: undo the footer increment so the failed page is requested again
                    // next time.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    showSnackar(lv, msg.obj.toString());
            }
        }
    };
    PullToRefreshBase.OnRefreshListener<GridView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // Footer pull means load the next page; the reply is appended to existing items.
            if (refreshView.isShownFooter()) {
                pageIndex++;
                JSONObject params = new JSONObject();
                try {
                    params.put("pageIndex", pageIndex).put("pageSize", pagesize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetUtils.getInstance(4).post(params.toString(),
                        "https://www.newsserver.example/user/app/news/list").enqueue(handler);
            }
            if (refreshView.isShownHeader()) {
                // Header pull clears the shared list and notifies the adapter first, so old items
                // vanish before page 1 is requested again.
                if (mData != null) {
                    mData.clear();
                    if (newsListAdapter != null) {
                        newsListAdapter.notifyDataSetChanged();
                    }
                }
                pageIndex = 1;
                JSONObject params = new JSONObject();
                try {
                    params.put("pageIndex", pageIndex).put("pageSize", pagesize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetUtils.getInstance(4).post(params.toString(),
                        "https://www.newsserver.example/user/app/news/list").enqueue(handler);
            }
        }
    };
}
