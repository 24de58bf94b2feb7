/*
 * Shows the user's pension balance and the list of pension entries. onCreateView inflates the
 * layout, binds the details list to a SimpleAdapter and fires two requests for the saved UserId: a
 * GET for the summary and a POST for the first 20 entries. Both replies come back on handler,
 * tagged PENSION_INFO or PENSION_DETAIL, in whatever order they arrive; any other code is shown as
 * a snackbar. The summary's pensionRule is kept for goLookRule, and v is cleared in onDestroyView
 * so replies that come in later are ignored.
 */
package com.example.fubaclient.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利的"养老"页: 用户的养老金(GET_MYPENSION_INFO, data: userPhone, imgUrl, pensionMoney, pensionRule)
 * 和养老金明细(GET_MYPENSION_DEITAIL, data: [{storeName, money, createTime}])。
 */
public class MyPensionInfoFragment extends BaseFragment {

    private static final int PENSION_INFO = 1;
    private static final int PENSION_DETAIL = 2;
    private View v;
    private TextView tvPhone;
    private TextView tvMoney;
    private CircleImageView imaIcon;
    private ListView lvDetail;
    private String pensionRule;
    private PromptDialog promptDialog;
    /**
     * The adapter's backing list; it is refilled in place and then notifyDataSetChanged is called,
     * so the adapter never needs replacing.
     */
    private final List<Map<String, String>> details = new ArrayList<>();
    private SimpleAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_my_pension_info, container, false);
        tvPhone = (TextView) v.findViewById(R.id.tv_pension_phone);
        tvMoney = (TextView) v.findViewById(R.id.tv_pension_money);
        imaIcon = (CircleImageView) v.findViewById(R.id.ima_pension_icon);
        lvDetail = (ListView) v.findViewById(R.id.lv_pension_detail);
        lvDetail.setEmptyView(v.findViewById(R.id.tv_pension_empty));
        adapter = new SimpleAdapter(getActivity(), details, android.R.layout.simple_list_item_2,
                new String[]{"title", "text"}, new int[]{android.R.id.text1, android.R.id.text2});
        lvDetail.setAdapter(adapter);
        // Reads 0 when no user is saved, and both requests are still sent with it.
        int userId = getSp().getInt("UserId", 0);
        NetUtils.getInstance().get("/" + userId, HttpConstant.GET_MYPENSION_INFO).enqueue(handler, PENSION_INFO);
        try {
            // Only page 1 of 20 entries is requested; nothing here asks for further pages.
            JSONObject json = new JSONObject().put("userId", userId).put("pageIndex", 1).put("pageSize", 20);
            NetUtils.getInstance().post(json.toString(), HttpConstant.GET_MYPENSION_DEITAIL).enqueue(handler, PENSION_DETAIL);
        } catch (JSONException e) {
        }
        return v;
    }

    /**
     * Created with no looper, so it runs on the thread that made the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The view is gone, so a late reply must not touch the released widgets.
            if (v == null) return;
            // Any other what code is a failure, and msg.obj is shown as its text.
            if (msg.what != PENSION_INFO && msg.what != PENSION_DETAIL) {
                showSnackar(tvMoney, String.valueOf(msg.obj));
                return;
            }
            try {
                JSONObject obj = new JSONObject((String) msg.obj);
                // A result other than 1 shows the server's message, or the default request-failed
                // string.
                if (obj.optInt("result") != 1) {
                    showSnackar(tvMoney, obj.optString("message", getString(R.string.request_data)));
                } else if (msg.what == PENSION_INFO) {
                    // getJSONObject throws when data is missing, which ends in the generic error
                    // snackbar below.
                    JSONObject data = obj.getJSONObject("data");
                    pensionRule = data.optString("pensionRule");
                    tvPhone.setText(data.optString("userPhone"));
                    tvMoney.setText(getString(R.string.pension_money,
                            new DecimalFormat("0.00").format(data.optDouble("pensionMoney", 0))));
                    Glide.with(getActivity()).load(data.optString("imgUrl")).error(R.drawable.defualt_head).into(imaIcon);
                } else {
                    // A missing array leaves the list cleared, so the empty view shows.
                    JSONArray list = obj.optJSONArray("data");
                    details.clear();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        // money is a double, so store "A" with money 5 gives "A  +5.0".
                        row.put("title", item.optString("storeName") + "  +" + item.optDouble("money", 0));
                        row.put("text", item.optString("createTime"));
                        details.add(row);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                showSnackar(tvMoney, getString(R.string.request_data));
            }
        }
    };

    /**
     * 切换到本页时回到顶部
     */
    public void resumeTop() {
        if (lvDetail != null) {
            lvDetail.setSelection(0);
        }
    }

    /**
     * 查看养老积分规则
     */
    public void goLookRule() {
        // Empty until the summary reply arrives, and stays empty if that reply failed or had no
        // rule.
        if (TextUtils.isEmpty(pensionRule)) {
            showSnackar(tvMoney, "数据获取失败,请稍后再试");
            return;
        }
        // Keeps repeated taps from stacking a second dialog.
        if (promptDialog != null && promptDialog.isShowing()) {
            return;
        }
        promptDialog = new PromptDialog(getActivity())
                .setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText("积分规则")
                .setContentText(pensionRule.trim().replace("|", "\r\n"))
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                });
        promptDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the handler's check drops any reply that arrives after the view is destroyed.
        v = null;
    }
}
