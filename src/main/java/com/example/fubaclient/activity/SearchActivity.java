/*
 * Lets the user pick a store search keyword from typed text, from hot-search tags fetched for the
 * current map position, or from a per-user history kept in shared preferences, then opens
 * SearchMerchantTableActivity with it and finishes. onCreate builds the views and the history list
 * first, then initData sets the hint and requests hot searches, whose reply arrives through
 * mHandler. Each path that launches a search first rewrites the history JSON array stored under
 * "merchantList" plus the user id, so the chosen keyword moves to the front. The history adapter,
 * clear button and history heading are kept in step by hand whenever the stored list changes.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.FlowAdapter;
import com.example.fubaclient.adapter.SearchHistoryAdapter;
import com.example.fubaclient.bean.HotSearchBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.FlowTagLayout;
import com.example.fubaclient.view.OnTagClickListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image_back;
    private TextView tvSearchInput;
    private TextView tv_search;
    private FlowTagLayout mDragFlowLayout;
    private EditText edt_search;
    private View tv_hot_search;
    /**
     * Hot-search keywords from the last reply; tag clicks index into it by position, so it must
     * match what mAdapter holds.
     */
    private List<String> mData;
    private FlowAdapter mAdapter;
    /**
     * Message code passed with the hot-search request and matched in mHandler; it must differ from
     * -1, the other code the handler handles.
     */
    private final int HOT_SEARCH_SUCCESS = 2;
    private String mMapX;
    private String mMapY;
    /**
     * Value of the "from" extra; 1 switches the input hint to product names, and any other value
     * switches it to merchant names.
     */
    private int mFrom;
    private ListView lvSearchHistory;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SharedPreferences mSp;
    /**
     * Read from preferences key "UserId" (0 if absent) and appended to "merchantList", so each
     * user has a separate history entry.
     */
    private int userId;
    private View lineView;
    private View clearHistory;
    private View tv_search_history;
    /**
     * Handles the hot-search reply and the -1 message, whose obj text is shown as a toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HOT_SEARCH_SUCCESS:
                    String json = ((String) msg.obj);
                    Log.d("SEARCH",json);
                    try {
                        // Any failure while parsing or updating the views drops into the catch
                        // below, which shows the generic request-data string instead.
                        HotSearchBean hotSearchBean = CommonUtils.jsonToBean(json, HotSearchBean.class);
                        mData = hotSearchBean.getData();
                        // The hot-search heading and tag layout are shown only when at least one
                        // keyword arrived; a null or empty list hides both.
                        if(mData!=null&&mData.size()>0){
                            tv_hot_search.setVisibility(View.VISIBLE);
                            mDragFlowLayout.setVisibility(View.VISIBLE);
                        }else {
                            tv_hot_search.setVisibility(View.GONE);
                            mDragFlowLayout.setVisibility(View.GONE);
                        }
                        mAdapter.onlyAddAll(mData);
                    } catch (Exception e) {
                        CommonUtils.showToast(SearchActivity.this,getString(R.string.request_data));
                    }


                    break;
                case -1:
                    CommonUtils.showToast(SearchActivity.this,msg.obj.toString());
                    break;
            }
        }
    };



    private Context mContext;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed so whitespace-only input counts as empty and hides the quick-search row;
            // otherwise the row echoes the text, e.g. typing " pizza " shows the prompt with
            // "pizza" in quotes.
            String string = s.toString().trim();
            Log.d(TAG, "afterTextChanged: "+string);
            if (TextUtils.isEmpty(string)){
                tvSearchInput.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }else {
                tvSearchInput.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                tvSearchInput.setText("搜索 \""+string+"\"");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops queued replies so handleMessage cannot touch the views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main);
        mSp = getSp();
        mContext = this;

        // initView must run before initData, because the network reply updates mAdapter and
        // tv_hot_search, which initView creates.
        initView();

        initData();

    }

    private void initData() {
        mFrom = getIntent().getExtras().getInt("from",0);//1表示商品中跳转
        edt_search.setHint(mFrom==1?"请输入商品名称":"请输入商家名称");

        // The map coordinates are joined with slashes into the path string passed to the
        // hot-search GET.
        mMapX = getMapX();
        mMapY = getMapY();
        NetUtils.getInstance().get("/" + mMapX + "/" + mMapY, "https://www.shop-app.example/user/app/user/store/getHotSearch").enqueue(mHandler, HOT_SEARCH_SUCCESS);
    }



    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        tv_search = (TextView) findViewById(R.id.tv_search);
        edt_search = (EditText) findViewById(R.id.edt_search);
        mDragFlowLayout = (FlowTagLayout) findViewById(R.id.flow_tag);
        tv_hot_search = findViewById(R.id.tv_hot_search);

        image_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        mDragFlowLayout.setOnTagClickListener(mOnTagClickListener);

        mAdapter = new FlowAdapter(this);
        mDragFlowLayout.setAdapter(mAdapter);

        lvSearchHistory = (ListView) findViewById(R.id.lv_serch_history);
        tvSearchInput = (TextView) findViewById(R.id.tv_search_input);
        tvSearchInput.setOnClickListener(this);
        edt_search.addTextChangedListener(textWatcher);
        clearHistory = findViewById(R.id.clear_history);
        clearHistory.setOnClickListener(this);

        userId = mSp.getInt("UserId", 0);
        tv_search_history = findViewById(R.id.tv_search_history);
        // History is stored as the text of a JSON array of keyword strings, newest first.
        String merchantsList = mSp.getString("merchantList"+userId, "");




        lvSearchHistory.setOnItemClickListener(onItemClickListener);
        // If the stored text doesn't parse as a JSON array, the catch hides the history heading
        // and clear button, and no adapter is set.
        try {
            JSONArray jsonArray = new JSONArray(merchantsList);
            searchHistoryAdapter = new SearchHistoryAdapter(mContext,jsonArray,true);
            // The adapter owns the rows but not the heading or the clear button, so it hides them
            // through this callback.
            searchHistoryAdapter.setCliearListener(new SearchHistoryAdapter.HistoryClearlistenner() {
                @Override
                public void HistoryClearlistenner() {
                    clearHistory.setVisibility(View.GONE);
                    tv_search_history.setVisibility(View.GONE);
                }
            });
            lvSearchHistory.setAdapter(searchHistoryAdapter);
            clearHistory.setVisibility(View.VISIBLE);
            tv_search_history.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            clearHistory.setVisibility(View.GONE);
            tv_search_history.setVisibility(View.GONE);
            e.printStackTrace();
        }
        // lineView is looked up last, but textWatcher reads it only once the text changes, which
        // happens after onCreate has finished.
        lineView = findViewById(R.id.search_line);

    }

    /**
     * Reads the history afresh from preferences rather than from the adapter, so position must
     * index the same stored array the adapter was built from.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String merchantList = mSp.getString("merchantList"+userId, "");
            try {
                JSONArray jsonArray = new JSONArray(merchantList);
                // Moves the clicked keyword to the front and keeps the rest in order: with
                // ["a","b","c"] and position 2, the saved array becomes ["c","a","b"].
                String keyWord = jsonArray.get(position)+"";
                Log.d(TAG, "onItemClick: "+keyWord);
                // JSONArray.remove needs API 19, hence the KITKAT annotation on this method.
                jsonArray.remove(position);

                JSONArray jsonArray1 = new JSONArray();
                jsonArray1.put(0,keyWord);
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonArray1.put(i+1,jsonArray.get(i));
                }

                Log.d(TAG, "onItemClick: "+jsonArray1.toString());

                // commit writes synchronously, so the reordered history is stored before this
                // activity finishes.
                mSp.edit().putString("merchantList"+userId,jsonArray1.toString()).commit();
                Bundle bundle = new Bundle();
                bundle.putString("keyWord",keyWord);
                startActivity(SearchMerchantTableActivity.class,bundle);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    private final String TAG = getClass().getSimpleName();

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_search:
            case R.id.tv_search_input:
                String keyWord = edt_search.getText().toString().trim();
                try {

                    storeSearchHistory(keyWord);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyWord",keyWord);
                    startActivity(SearchMerchantTableActivity.class,bundle);
                    finish();
                } catch (JSONException e) {
                    CommonUtils.showToast(mContext,"搜索出错,请重试");
                }
                break;
            case R.id.clear_history:
                // Storing empty text makes storeSearchHistory start a fresh single-item array the
                // next time it runs.
                mSp.edit().putString("merchantList"+userId,"").commit();
                clearHistory.setVisibility(View.GONE);
                tv_search_history.setVisibility(View.GONE);
                // The adapter's own rows are cleared too, since otherwise the ListView would keep
                // showing the old entries.
                searchHistoryAdapter.setData(null,true);
                searchHistoryAdapter.notifyDataSetChanged();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void storeSearchHistory(String keyWord) throws JSONException {
        // Saves keyWord as the newest history entry. With no stored history it becomes a
        // one-element array; otherwise the index returned by jsonIsHaveValu is removed and the
        // keyword is placed first, ahead of the rest.
        String merchantsList = mSp.getString("merchantList"+userId, "");
        JSONArray jsonArray1 = new JSONArray();
        if(TextUtils.isEmpty(merchantsList)){
            jsonArray1.put(keyWord);
            mSp.edit().putString("merchantList"+userId,jsonArray1.toString()).commit();
        }else {
            JSONArray jsonArray = new JSONArray(merchantsList);
            int isHave = com.example.fubaclient.utils.CommonUtils.jsonIsHaveValu(jsonArray, keyWord);
            if(-1!=isHave||isHave!=0){

                jsonArray.remove(isHave);
                Log.d(TAG, "storeSearchHistory: "+jsonArray.toString());
                //新关键字放在最前，最多保留4条旧记录
                jsonArray1.put(keyWord);
                // Copying stops after index 3, so at most five keywords are saved: if
                // jsonIsHaveValu gives index 2 for "c", then ["a","b","c","d","e"] becomes
                // ["c","a","b","d","e"].
                for (int i = 0; i < jsonArray.length(); i++) {
                    if(i>3){
                        break;
                    }
                    jsonArray1.put(jsonArray.get(i));
                }
                Log.d(TAG, "storeSearchHistory: "+jsonArray1.toString());

                mSp.edit().putString("merchantList"+userId,jsonArray1.toString()).commit();
            }

        }

        // Shows the clear button so the newly saved history can be cleared.
        clearHistory.setVisibility(View.VISIBLE);

    }

    /**
     * Tag positions index mData, the list passed to mAdapter in the last hot-search reply.
     */
    private OnTagClickListener mOnTagClickListener = new OnTagClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onItemClick(FlowTagLayout parent, View view, int position) {
            try {

                storeSearchHistory(mData.get(position));
                Bundle bundle = new Bundle();
                bundle.putString("keyWord",mData.get(position));
                startActivity(SearchMerchantTableActivity.class,bundle);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
