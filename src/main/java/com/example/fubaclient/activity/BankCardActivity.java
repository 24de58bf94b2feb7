/*
 * Shows the logged-in user's bank cards in a pull-to-refresh grid, loads them from the server page
 * by page, deletes a card after confirmation and, when opened with form 1, returns the tapped card
 * to the caller. Every request goes through NetUtils and answers into mHandler under a what code,
 * BANK_CARD_LIST_SUCCESS or DELETE_SUCCESS, so all list and state changes happen in handleMessage
 * on the main thread. pageIndex is shared state. Refresh, resume and a successful delete reset it
 * to 1, which makes the handler replace mData, while pull-up raises it so the handler appends.
 * mData is the same list the adapter shows, and item taps and deletes index into it.
 */
package com.example.fubaclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.BankCardAdapter;
import com.example.fubaclient.bean.BankCardListBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private String TAG = "BankCardActivity";
    private ImageView mImage_add_bank;
    private ImageView mImage_back;
    private PullToRefreshGridView mPtr_bank;
    private BankCardAdapter mBankCardAdapter;
    /**
     * Page numbers start at 1; the handler treats pageIndex 1 as replacing the list and any higher
     * value as appending to it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int mUserId;
    /**
     * Current rows, shared with the adapter and indexed by position in onItemClick and
     * DeleteBankCard.
     */
    private List<BankCardListBean.DataBean> mData;
    /**
     * Copied from the "form" extra in initData and handed to the adapter; 1 makes an item tap
     * return that card.
     */
    private int form;
    /**
     * Row count before the last pull-up, kept so the handler can scroll to the first appended row.
     */
    private int flag;


    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            //下拉刷新
            pageIndex = 1;
            getBankCardList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            //上拉加载
            flag = mData == null ? 0 : mData.size();
            if (flag % pageSize == 0) {
                pageIndex = flag / pageSize;
            } else {
                pageIndex = flag / pageSize + 1;
            }
            if (flag == (pageSize * pageIndex) || (pageIndex == 1 && flag == pageSize)) {
                pageIndex += 1;
                getBankCardList();
            } else {
                showSnackar(mPtr_bank, "已加载所有数据");
                // No request is sent on this branch, so no handler message will arrive; the footer
                // spinner has to be stopped here.
                mPtr_bank.onRefreshComplete();
            }

        }
    };

    private final int DELETE_SUCCESS = 3;
    private final int BANK_CARD_LIST_SUCCESS = 1;
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Stops either refresh spinner first, for every message, so success and failure both
            // end the pull gesture.
            mPtr_bank.onRefreshComplete();
            switch (msg.what) {
                case BANK_CARD_LIST_SUCCESS:
                    dismissDialog();
                    String json = msg.obj.toString();
                    CommonUtils.logUtils(TAG, "handleMessage: " + json);
                    try {
                        BankCardListBean bankCardListBean = CommonUtils.jsonToBean(json, BankCardListBean.class);
                        if (bankCardListBean != null) {
                            // Page 1 replaces the whole list. The adapter is built once, with the
                            // delete listener wired in, and later refreshes only swap its data.
                            if (pageIndex == 1) {
                                mData = bankCardListBean.getData();
                                if (mBankCardAdapter == null) {
                                    mBankCardAdapter = new BankCardAdapter(BankCardActivity.this, mData,form);
                                    mPtr_bank.setAdapter(mBankCardAdapter);
                                    mBankCardAdapter.setOnRemoveBankCardClickListener(mOnRemoveBankCardClickListener);
                                } else {
                                    mBankCardAdapter.setData(mData);
                                    mBankCardAdapter.notifyDataSetChanged();
                                }
                            } else {
                                List<BankCardListBean.DataBean> data = bankCardListBean.getData();
                                // An empty later page means the end was reached, so pageIndex
                                // steps back to the last page that held rows; the return leaves
                                // handleMessage early.
                                if (data == null || data.size() == 0) {
                                    if (pageIndex > 1) {
                                        pageIndex--;
                                    }
                                    showSnackar(mPtr_bank, "已加载所有数据");
                                    return;
                                }
                                if (mData != null) {
                                    mData.addAll(data);
                                }
                                mBankCardAdapter.setData(mData);
                                mBankCardAdapter.notifyDataSetChanged();
                                mPtr_bank.onRefreshComplete();
                                GridView gridView = mPtr_bank.getRefreshableView();
                                gridView.requestFocusFromTouch();
                                // Selects the row at the old size, which is the first newly
                                // appended one, and nudges the scroll by one pixel so the grid
                                // settles there.
                                gridView.setSelection(flag);
                                gridView.smoothScrollBy(1, 10);

                            }
                        }
                    } catch (Exception e1) {
                        showSnackar(mPtr_bank, getString(R.string.request_data));
                    }
                    break;
                case DELETE_SUCCESS:
                    dismissDialog();
                    JSONObject jsonObject;
                    String json1 = msg.obj.toString();
                    CommonUtils.logUtils(TAG, "handleMessage:" + "DELETE_SUCCESS " + json1);
                    try {
                        jsonObject = new JSONObject(json1);
                        int result = jsonObject.getInt("result");
                        // Only result 1 counts as success, and the list then reloads from page 1
                        // so the deleted card drops out. Other results show nothing.
                        if (result == 1) {
                            showSnackar(mPtr_bank, "删除成功");
                            pageIndex = 1;
                            getBankCardList();
                        }
                    } catch (JSONException e) {
                        showSnackar(mPtr_bank, getString(R.string.request_data));
                    }

                    break;
                // Any other what value shows the text of msg.obj.
                default:
                    dismissDialog();
                    showSnackar(mPtr_bank, msg.obj.toString());
                    break;
            }

        }
    };
    private BankCardAdapter.onRemoveBankCardClickListener mOnRemoveBankCardClickListener = new BankCardAdapter.onRemoveBankCardClickListener() {
        @Override
        public void onclick(View view, final int position) {
            // Deletion runs only when the positive button is pressed; the neutral button just
            // closes the dialog.
            new AlertDialog.Builder(BankCardActivity.this).setTitle("提示")
                    .setMessage("确定删除这张银行卡吗？")
                    .setNeutralButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DeleteBankCard(position);
                        }
                    }).show();
        }
    };

    @Override
    protected void onDestroy() {
        // Drops queued messages so no reply is handled after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        initView();
        initListener();
        // initDialog must run before showLoadingDialog, which does nothing while the dialog is
        // still null.
        initDialog();
        initData();
        showLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not fetch, so the first load comes from here. It also refetches on every
        // return, for example after AddBankActivity, starting again from page 1.
        pageIndex = 1;
        getBankCardList();
    }

    private void initListener() {
        mImage_back.setOnClickListener(this);
        mImage_add_bank.setOnClickListener(this);
        mPtr_bank.setOnRefreshListener(mOnRefreshListener);
        mPtr_bank.setOnItemClickListener(this);
    }

    private void initData() {
        // Reads the same "login" preferences file as getSp; -1 is sent as userId when none is
        // stored.
        mUserId = getSharedPreferences("login", MODE_PRIVATE).getInt("UserId", -1);
        // Without extras, form stays 0 and item taps do nothing.
        if (getIntent().getExtras() == null) return;
        form = getIntent().getExtras().getInt("form",0);

    }

    private void initView() {
        mPtr_bank = (PullToRefreshGridView) findViewById(R.id.ptr_bank);
        initRefreshGride(mPtr_bank);
        View emptyView = findViewById(R.id.empty_img);
        mPtr_bank.setEmptyView(emptyView);
        mImage_back = (ImageView) findViewById(R.id.image_back);
        mImage_add_bank = (ImageView) findViewById(R.id.image_add_bank);
        findViewById(R.id.view_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.image_add_bank:
            case R.id.view_add:
                // Both the add icon and the add area open AddBankActivity; onResume reloads the
                // list on return.
                startActivity(AddBankActivity.class, null);
                break;
            default:
                break;
        }
    }

    public void getBankCardList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the current pageIndex, so callers set pageIndex before calling.
            jsonObject.put("pageIndex", pageIndex).put("pageSize", pageSize).put("userId", mUserId);
            // The handler parses msg.obj from this reply as the list JSON under
            // BANK_CARD_LIST_SUCCESS.
            NetUtils.getInstance().post(jsonObject.toString(), "https://www.cardapp.example/user/app/user/bank/getUserBankList").enqueue(mHandler, BANK_CARD_LIST_SUCCESS);
        } catch (JSONException e) {

        }
    }

    private void DeleteBankCard(int position) {
        // position comes from the adapter through the confirm dialog, so it indexes mData as it
        // stood when the delete control was tapped.
        String bankNo = mData.get(position).getBankNo();
        // The card number is appended as a path segment, and the reply is handled under
        // DELETE_SUCCESS.
        NetUtils.getInstance().get("/" + bankNo, "https://www.cardapp.example/user/app/user/bank/deleteBank").enqueue(mHandler, DELETE_SUCCESS);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only form 1 returns a card. The bean goes out as the "data" extra, which compiles only
        // because DataBean is Serializable or Parcelable, and the caller receives it with result
        // code 444.
        if (form == 1) {
            BankCardListBean.DataBean dataBean = mData.get(position);
            Intent intent=new Intent();
            intent.putExtra("data",dataBean);
            setResult(RESULT_CODE,intent);
            finish();
        }
    }
    private int RESULT_CODE=444;
}
