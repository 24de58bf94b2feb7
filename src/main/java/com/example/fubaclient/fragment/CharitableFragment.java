/*
 * Shows the logged-in user's charity profile, made of phone number, avatar and charity points,
 * loaded once when the view is created. onCreateView reads UserId from the 'login' preferences,
 * then operationUi binds the views and queues a GET with the id as a path segment. The handler
 * fills the views from the JSON reply. The rule text in that reply is kept in charityRule, which
 * goLookRule later shows in a dialog, so the rule can only be viewed after a successful load. Two
 * rows open the user's charity page and the institution list.
 */
package com.example.fubaclient.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.CharitableInstitutionActivity;
import com.example.fubaclient.activity.MycharitableActivity;
import com.example.fubaclient.adapter.CharityAdapter;
import com.example.fubaclient.bean.MyCharityInfo;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.CircleImageView;

import java.text.DecimalFormat;

public class CharitableFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The handler treats this what value as a data reply. Any other value is shown as error text
     * taken from obj.
     */
    private static final int GET_CHARITABLEINFO_SUCCESS = 0x02;
    private static final String TAG = "charitable";
    private Context mContext;
    private View v;

    int sum;
    private SharedPreferences sp;
    int userId;
    int pageIndex =1;
    int pagesize = 9;
    private LinearLayout l_mycharitable,l_institution;
    private TextView tvRanking,
            tvCharityJF;
    CharityAdapter adapter;
    private CircleImageView ima_icon;
    private TextView tv_phone;
    private String charityRule;
    private PromptDialog promptDialog;

    /**
     * Bound to the looper of the thread that constructs the fragment, and the view updates below
     * run on it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CHARITABLEINFO_SUCCESS:
                    dismissDialog();
                    String msg_obj = (String) msg.obj;
                    try {
                        MyCharityInfo myCharityInfo = CommonUtils.jsonToBean(msg_obj, MyCharityInfo.class);
                        MyCharityInfo.DataBean data = myCharityInfo.getData();
                        // A reply without a data object shows the generic request_data text and
                        // leaves the views unchanged.
                        if(data == null){
                            showSnackar(tv_phone,getString(R.string.request_data));
                            return;
                        }
                        charityRule = data.getCharityRule();
                        String imgUrl = data.getImgUrl();
                        String userPhone = data.getUserPhone();
                        double charityPoint = data.getCharityPoint();
                        // '0.######' drops trailing zeros and keeps up to six decimals, so 12.5
                        // shows as 12.5 and 3.0 as 3.
                        DecimalFormat df = new DecimalFormat("0.######");
                        String jf = df.format(charityPoint);
                        tv_phone.setText(userPhone);
                        // Glide caches the avatar on disk and falls back to the default head image
                        // if loading fails.
                        Glide.with(mContext).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.defualt_head).into(ima_icon);
                        tvCharityJF.setText(jf + "积分");

                        Log.d(TAG, "handleMessage: 慈善里面的" + msg_obj);
                    } catch (Exception e) {
                        // A malformed reply is only logged, and the views keep what they showed
                        // before.
                        e.printStackTrace();
                    }
                    break;
                default:
                    dismissDialog();
                    // Expects obj to hold the failure text shown to the user.
                    showSnackar(tv_phone, msg.obj.toString());
                    break;

            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.charitable_fragment,container,false);
        mContext = getActivity();
        // The same 'login' preferences that getSp opens; the id is 0 when no user is saved.
        sp= mContext.getSharedPreferences("login",Context.MODE_PRIVATE);
        userId = sp.getInt("UserId",0);

        operationUi();

        return v;
    }

    private void operationUi() {
        l_mycharitable  = (LinearLayout) v.findViewById(R.id.l_mycharitable);
        l_institution  = (LinearLayout) v.findViewById(R.id.l_institution);
        ima_icon  = (CircleImageView) v.findViewById(R.id.ima_icon);
        tv_phone  = (TextView) v.findViewById(R.id.tv_phone);
        tvRanking  = (TextView) v.findViewById(R.id.tv_ranking);
        tvCharityJF  = (TextView) v.findViewById(R.id.tv_charity_jf);
        l_mycharitable.setOnClickListener(this);
        l_institution.setOnClickListener(this);

        // The user id goes into the path as '/' + userId, and the reply is delivered to handler,
        // which fills the views.
        NetUtils.getInstance(2).get("/"+userId,"https://www.client-app.example/user/app/user/charity/info").enqueue(handler);
    }



    @Override
    public void onClick(View v) {
        // Each row opens its activity through BaseFragment's fade transition.
        switch (v.getId()){
            case R.id.l_mycharitable:
                startActivity(MycharitableActivity.class);
                break;
            case R.id.l_institution:
                startActivity(CharitableInstitutionActivity.class);
                break;
        }
    }


    /**
     * Needs a rule already loaded by the handler; otherwise it shows a try-later message instead
     * of a dialog.
     */
    public void goLookRule() {
        if(TextUtils.isEmpty(charityRule)){
            showSnackar(tv_phone, "数据获取失败,请稍后再试");
            return;
        }
        // Returns early while a rule dialog is visible, so a second one is never stacked on top.
        if(promptDialog != null){
            if(promptDialog.isShowing()){
                return;
            }
        }
        charityRule = charityRule.toString().trim();
        // Each '|' becomes a CRLF, so 'a|b' shows as two lines.
        String s = charityRule.replace("|", "\r\n");
        promptDialog = new PromptDialog(getActivity());
        // Dialog type 0 with one OK button that only closes it.
        promptDialog.setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText("积分规则")
                .setContentText(s)
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
