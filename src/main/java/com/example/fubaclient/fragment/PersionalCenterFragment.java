/*
 * Builds the personal-center screen: it inflates the layout, registers this fragment as click
 * listener on every entry, and routes each click to an activity, sometimes with a Bundle or Intent
 * extras. Network replies come back through the handler, keyed by message codes: the refund switch
 * is saved to SharedPreferences, the unread count picks the message icon, and the authentication
 * status is kept in a field that the profile editor later receives. onResume reloads head image,
 * nickname and user id from SharedPreferences and re-sends the authentication and message-count
 * requests each time the fragment becomes visible. The settings screen is opened for a result, and
 * onActivityResult reacts only to result code 999.
 */
package com.example.fubaclient.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.AccoundActivity;
import com.example.fubaclient.activity.BankCardActivity;
import com.example.fubaclient.activity.CollectionActivity;
import com.example.fubaclient.activity.ConsumeActivity;
import com.example.fubaclient.activity.EditorinformationActivity;
import com.example.fubaclient.activity.FubaShareActivity;
import com.example.fubaclient.activity.GuyouGasActivity;
import com.example.fubaclient.activity.HotelActivity;
import com.example.fubaclient.activity.InformationActivity;
import com.example.fubaclient.activity.MyOrderActivity;
import com.example.fubaclient.activity.MyRedActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.PhonerechargeActivity;
import com.example.fubaclient.activity.PlanActivity;
import com.example.fubaclient.activity.RedanecdoteActivity;
import com.example.fubaclient.activity.SetActivity;
import com.example.fubaclient.activity.ShoppingVoucherActivity;
import com.example.fubaclient.activity.TrainTicketsActivity;
import com.example.fubaclient.activity.WealActivity;
import com.example.fubaclient.bean.RealNameInfo;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.CircleImageView;
import com.example.fubaclient.view.SpringbackScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class PersionalCenterFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Message code that operationUi posts so the share animation is built and started on the
     * handler.
     */
    private static final int START_ANIMAL=44;
    private View persional_center_view;
    /**
     * Stays -1 until a GET_MYPENSION_SUCCESS reply parses; its current value is what the profile
     * editor receives, so a click before the reply arrives passes -1.
     */
    private  int authenticationStatus=-1; //认证状态

    private static final int GET_MYPENSION_SUCCESS=22;
    private CircleImageView imgHead;
    private TextView myName;
    private SpringbackScrollView scrollView;
    /**
     * Loaded in onResume from the "UserId" preference, defaulting to 0. It is used in the
     * authentication request path, the message-count body and the sign-in URL.
     */
    private int userID;
    /**
     * Serves as the message code (11) for the refund-switch reply; the reply's value is stored
     * under the preference key with the same text.
     */
    private final int isCanRefund=11;
    private final int GET_USERMESSAGE_COUNT=33;
    /**
     * Assigned in onCreateView. onResume and the refund reply both read it, so neither may run
     * before onCreateView.
     */
    private SharedPreferences sp ;

    private ImageView msg_icon;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * replies run there and may update the views directly.
     */
    Handler handler=new Handler(){
        @Override
        @SuppressLint("LongLogTag")
        public void handleMessage(Message msg) {
            switch (msg.what){
                // A message whose what is -1 carries text in obj, which is shown as a toast.
                case -1:
                    CommonUtils.showToast(getActivity(),msg.obj.toString());
                    break;
                case isCanRefund:
                    // Concatenating with "" turns a null obj into the text "null". JSONObject
                    // rejects that with a JSONException, so the stored preference is left
                    // unchanged.
                    String jsonRefund=""+msg.obj;
                    try {
                        JSONObject jsRefund=new JSONObject(jsonRefund);
                        // "data" must be present and numeric; for example {"data":1} stores 1
                        // under "isCanRefund". A missing or non-numeric key throws and is caught
                        // below.
                        int data=jsRefund.getInt("data");
                        sp.edit().putInt("isCanRefund",data).commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_USERMESSAGE_COUNT:
                    String jsonMessage=""+msg.obj;
                    try {
                        JSONObject jsMessage=new JSONObject(jsonMessage);
                        int count = jsMessage.getInt("data");
                        // Only a count of exactly zero shows the plain icon; any other value, e.g.
                        // {"data":3}, shows the unread icon.
                        if(count==0){
                            msg_icon.setImageResource( R.drawable.message);
                        }else{
                            msg_icon.setImageResource( R.drawable.have_unread_message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparseable reply falls back to the plain icon rather than leaving
                        // the previous one.
                        msg_icon.setImageResource( R.drawable.message);
                    }
                    break;
                case GET_MYPENSION_SUCCESS: //获得了 用户认证信息
                        String json=""+msg.obj;
                    try {
                        // Parsing and the getData() chain sit in one try, so a failed parse or a
                        // null getData() both end in the catch.
                        RealNameInfo realNameInfo = CommonUtils.jsonToBean( json, RealNameInfo.class);
                         authenticationStatus = realNameInfo.getData().getAuthenticationStatus();
                    }catch (Exception e){
                        // 解析失败时保留原认证状态
                    }

                    break;
                case START_ANIMAL:
                    // A fresh AnimationDrawable is built each time this message is handled. Two
                    // frames of 500 ms each give a one-second cycle.
                    animationDrawable = new AnimationDrawable();
                    animationDrawable.addFrame( getResources().getDrawable(R.drawable.animal1),500);
                    animationDrawable.addFrame( getResources().getDrawable(R.drawable.animal2),500);
                    // Not one-shot, so the two frames repeat until the drawable is stopped or
                    // replaced.
                    animationDrawable.setOneShot(false);

                    // 为ImageView设置该动画
                    shareGIF.setBackground(animationDrawable);
                    // 启动帧动画
                    animationDrawable.start();
                break;
            }
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        persional_center_view = inflater.inflate(R.layout.fragment_fbmine, container, false);
        // Must run before onResume, which writes into imgHead and myName.
        operationUi();
        getUserRefundSwitch();
        // Set after the refund request is queued. The reply is handled through the handler on this
        // thread, so it can only run after this method returns, by which time sp is assigned.
        sp = getSp();
        return persional_center_view;
    }




    private void getUserRefundSwitch(){
        // The reply is delivered to the handler with the isCanRefund code.
        NetUtils.getInstance().get("/USER_REFUND_SWITCH","https://api.client-app.example/user/app/user/main/switch").enqueue(handler,isCanRefund);
    }
    private ImageView yqSmallIcon;
    private TextView mtvIsRealname;
    private void operationUi(){
        imgHead = (CircleImageView) persional_center_view.findViewById(R.id.img_mine_head);

        imgHead.setOnClickListener(this);
        persional_center_view.findViewById(R.id.my_setting).setOnClickListener(this);//设置
        persional_center_view.findViewById(R.id.my_message).setOnClickListener(this);//消息中心

        msg_icon = (ImageView)persional_center_view.findViewById(R.id.msg_icon);

        //识别名字
        myName = (TextView) persional_center_view.findViewById(R.id.tv_mine_name);
        myName.setOnClickListener(this);

        persional_center_view.findViewById(R.id.ll_mine_sjcz).setOnClickListener(this);//手机充值
        persional_center_view.findViewById(R.id.ll_mine_fjp).setOnClickListener(this);//飞机票
        persional_center_view.findViewById(R.id.ll_mine_hcp).setOnClickListener(this);//火车票
        persional_center_view.findViewById(R.id.ll_mine_xf).setOnClickListener(this);//消费账单
        persional_center_view.findViewById(R.id.ll_mine_tg).setOnClickListener(this);//套购订单
        persional_center_view.findViewById(R.id.ll_mine_yhk).setOnClickListener(this);//银行卡
        persional_center_view.findViewById(R.id.ll_mine_ye).setOnClickListener(this);//余额账户
        persional_center_view.findViewById(R.id.ll_mine_sc).setOnClickListener(this);//我的收藏
        persional_center_view.findViewById(R.id.ll_mine_hb).setOnClickListener(this);//红包
        persional_center_view.findViewById(R.id.ll_mine_yl).setOnClickListener(this);//消费保障(游览)
        persional_center_view.findViewById(R.id.ll_mine_cs).setOnClickListener(this);//消费保障(住)
        persional_center_view.findViewById(R.id.ll_mine_bx).setOnClickListener(this);//消费保障（保险）
        persional_center_view.findViewById(R.id.ll_mine_qw).setOnClickListener(this);//趣闻
        persional_center_view.findViewById(R.id.my_leyou).setOnClickListener(this);//联系乐游
        persional_center_view.findViewById(R.id.ll_mine_jd).setOnClickListener(this);//酒店
        persional_center_view.findViewById(R.id.ll_mine_zby).setOnClickListener(this);//景点
    		persional_center_view.findViewById(R.id.layout_sign).setOnClickListener(this);//签到

        persional_center_view.findViewById(R.id.ll_mine_gas).setOnClickListener(this);

				persional_center_view.findViewById(R.id.ll_mine_shopping_voucher).setOnClickListener(this);

        // shareGIF has to be found before START_ANIMAL is handled, because the handler sets its
        // background.
        shareGIF = (ImageView) persional_center_view.findViewById(R.id.share_gif);
        // sendEmptyMessage only queues the message, so the animation starts after view creation
        // finishes rather than inside this call.
        handler.sendEmptyMessage(START_ANIMAL);
        shareGIF.setOnClickListener(this);
    }


    private AnimationDrawable animationDrawable;
    private ImageView shareGIF;

    @Override
    public void onResume() {
        super.onResume();
        // Glide falls back to the default head drawable whenever loading this URL fails.
        String headImgUrl = sp.getString("imgURL", "");
        Glide.with(getActivity()).load(headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.defualt_head).into(imgHead);
        String nickName = sp.getString("nickName", "");
        myName.setText(nickName.trim());
        // A missing "UserId" preference leaves 0, and the requests below are then sent with 0.
        userID = sp.getInt("UserId", 0);
        String requestUrl = "https://api.client-app.example/user/app/user/pension/findUserAuthenticationInfo";
        // Re-sent on every resume, so a status changed in the profile editor is fetched again when
        // the user returns.
        NetUtils.getInstance().get("/"+userID,requestUrl).enqueue(handler,GET_MYPENSION_SUCCESS);

        // The request body is a single-field JSON object, e.g. {"userId":42} for user 42.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userID);
            NetUtils.getInstance().post(jsonObject.toString(), "https://api.client-app.example/user/app/user/message/getUserMessageCount").enqueue(handler,GET_USERMESSAGE_COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scrollView != null) {
            scrollView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Head image and name share one handler: both open the profile editor with the cached
            // authentication status.
            case R.id.img_mine_head:
            case R.id.tv_mine_name:
                Bundle bundle = new Bundle();
                bundle.putInt("authenticationStatus",authenticationStatus);
                startActivity(EditorinformationActivity.class,bundle);
                break;
            case R.id.my_setting:
                // Request code 520 is not checked in onActivityResult, which looks only at the
                // result code.
                startActivityForResult(SetActivity.class, null,520);
                // The fade/hold transition is applied to the hosting activity, overriding its
                // default start animation.
                getActivity().overridePendingTransition(R.anim.fade,R.anim.hold);
                break;
            case R.id.ll_mine_sjcz:     //-----------------手机充值
                startActivity(PhonerechargeActivity.class);
                break;
            case R.id.ll_mine_fjp:      //-----------------飞机票
                startActivity(PlanActivity.class);
                break;
            case R.id.ll_mine_hcp:      //-----------------火车票
                // Train tickets are the only entry gated on connectivity; offline, a toast is
                // shown and no activity starts.
                boolean b = checkNetworkInfo();
                if (b)
                    startActivity(TrainTicketsActivity.class);
                else
                    CommonUtils.showToast(getActivity(),"您的网络已断开，请检查网络后再试!");
                break;
            case R.id.ll_mine_xf:       //-----------------消费账单
                startActivity(ConsumeActivity.class);
                break;
            case R.id.ll_mine_tg:       //-----------------套购订单
                startActivity(MyOrderActivity.class);
                break;
            case R.id.ll_mine_yhk:      //-----------------银行卡
                startActivity(BankCardActivity.class);
                break;
            case R.id.ll_mine_ye:       //-----------------余额账户
                startActivity(AccoundActivity.class);
                break;
            case R.id.ll_mine_sc:       //-----------------我的收藏
                startActivity(CollectionActivity.class);
                break;
            case R.id.ll_mine_hb:       //-----------------红包
                startActivity(MyRedActivity.class);
                break;
            case R.id.ll_mine_yl:       //-----------------消费保障(游览)
                // The three guarantee entries open the same WealActivity and differ only by the
                // "flag" extra: 1 here, 0 and 2 in the next two cases.
                Bundle bundle1 = new Bundle();
                bundle1.putInt("flag",1);
                startActivity(WealActivity.class,bundle1);
                break;
            case R.id.ll_mine_cs:       //-----------------消费保障(住)
                Bundle bundle2 = new Bundle();
                bundle2.putInt("flag",0);
                startActivity(WealActivity.class,bundle2);
                break;
            case R.id.ll_mine_bx:       //-----------------消费保障(保险)
                Bundle bundle3 = new Bundle();
                bundle3.putInt("flag",2);
                startActivity(WealActivity.class,bundle3);
                break;
            case R.id.ll_mine_qw:       //-----------------趣闻
                startActivity(RedanecdoteActivity.class);
                break;
            case R.id.ll_mine_jd:       //-----------------酒店
                // HotelActivity is opened by three entries, each with a "url" extra and a "tag": 1
                // here, 2 for the scenery case and 3 for sign-in.
                Intent intent = new Intent(getActivity(), HotelActivity.class);
                String url = "https://m.ly.com/hotel/?refid=YOUR_REFID";
                intent.putExtra("url",url);
                intent.putExtra("tag",1);
                startActivity(intent);
                break;
            case R.id.ll_mine_zby:      //-----------------景地
                // intent and url are declared in the previous case, and a switch body shares one
                // scope. They are assigned here because that declaration's initializer does not
                // run when control jumps straight to this case.
                intent = new Intent(getActivity(), HotelActivity.class);
                url = "https://m.ly.com/scenery/?refid=YOUR_REFID";
                intent.putExtra("url",url);
                intent.putExtra("tag",2);
                startActivity(intent);
                break;
            case R.id.ll_mine_gas:
                startActivity(new Intent(getActivity(), GuyouGasActivity.class));
                break;
            case R.id.ll_mine_shopping_voucher:
                startActivity(ShoppingVoucherActivity.class);
                break;
            case R.id.layout_sign:
            	Intent intent2=new Intent(getActivity(),HotelActivity.class);
            	// The URL ends with the user id from the last onResume; for user 42 the path ends
            	// in /index/42.
            	intent2.putExtra("url", "https://api.client-app.example/user/app/signin/index/"+this.userID);
            	intent2.putExtra("tag", 3);
            	startActivity(intent2);
            	break;
                case R.id.share_gif:
                    startActivity(FubaShareActivity.class);
                    break;
                case R.id.my_message:
                    startActivity(InformationActivity.class);
                    break;
                case R.id.my_leyou:
                    ((NewUserActivity)getActivity()).toRongcloud();
                    break;
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 999 triggers this; the host's connection flag is cleared before
        // returnHome is called. Every other result, from any request, is ignored.
        if(resultCode == 999){
            ((NewUserActivity)getActivity()).rongIsConnected=false;
            ((NewUserActivity)getActivity()).returnHome();
        }
    }


}
