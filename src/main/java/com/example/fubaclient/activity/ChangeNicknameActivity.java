/*
 * Lets the signed-in user change their nickname. onCreate reads the stored phone, id, icon and
 * nickname from getSp(), prefills the edit field and wires the back and confirm buttons. Confirm
 * trims the input, posts a JSON request through NetUtils, and the reply comes back to mHandler
 * under the SUCCESS code. A result of 1 saves the requested name to the "login" preferences and
 * closes the screen; otherwise the server's message or an error string is shown in a snackbar.
 * getUserInfo also supplies Rong user info built from the same preferences.
 */
package com.example.fubaclient.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.MethodUtil;
import com.example.fubaclient.utils.NetUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNicknameActivity extends BaseActivity implements View.OnClickListener,RongIM.UserInfoProvider {

    private ImageView image_back;
    private EditText edt_nick;
    private Button btn_sure;
    String phone,nickname;
    /**
     * Snapshot of the name actually posted, so the handler saves that value even if nickname is
     * overwritten by a later tap before the reply arrives.
     */
    private String requestedNickname;
    private int userId;
    private String userIcon,userNickName;
    private SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * What code passed to enqueue; any other code falls to the default branch, which shows msg.obj
     * as text.
     */
    private final int SUCCESS=1;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * replies are handled on that thread.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SUCCESS:
                    String data=(String)msg.obj;
                    Log.d("changeNickName", data);
                    try {
                        JSONObject jsonObject=new JSONObject(data);
                        int result=jsonObject.getInt("result");
                        String message=jsonObject.getString("message");
                        // Only result 1 counts as success. Malformed JSON or a missing "result" or
                        // "message" key lands in the catch and shows the generic request_data
                        // string instead.
                        if (result==1){
                            nickname=requestedNickname;
                            sp=getSharedPreferences("login", MODE_PRIVATE);
                            editor=sp.edit();
                            editor.putString("nickName",nickname);
                            // commit writes synchronously, so the new name is stored before
                            // finish() closes the screen.
                            editor.commit();
                            finish();
                        }else{
                            showSnackar(btn_sure,message);
                        }
                    }catch (Exception e){
                        showSnackar(btn_sure,getString(R.string.request_data));
                    }

                    break;
                default:
                    showSnackar(btn_sure,msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops queued replies so handleMessage does not run for an activity that is already
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.changenickname_main);

        // Missing keys fall back to "" and 0, so a user who has not logged in gets an empty phone
        // and user id 0.
        sp=getSp();
        phone=sp.getString("UserPhone","");
        userId=sp.getInt("UserId",0);
        userIcon=sp.getString("imgURL","");
        userNickName=sp.getString("nickName","");

        findid();
        method();

    }

    private void findid() {
        image_back = (ImageView) findViewById(R.id.image_back);
        edt_nick = (EditText) findViewById(R.id.edt_nick);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        edt_nick.setText(userNickName);
        // Puts the cursor after the prefilled name; with an empty stored name the selection is 0.
        edt_nick.setSelection(userNickName.length());
    }

    private void method() {
        image_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the fast-click check, so even taps that are then ignored
        // still hide it.
        hintInput(v);//隐藏软件盘

        // A true result drops the tap, which keeps quick double taps from sending duplicate
        // requests.
        if (MethodUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_sure:
                getChangNickname();
                break;

        }

    }

    private void getChangNickname(){
        // Trimming makes whitespace-only input count as empty, so it is rejected below.
        nickname = edt_nick.getText().toString().trim();

        if (TextUtils.isEmpty(nickname)){
            showSnackar(edt_nick,"请输入新的昵称");
            return;
        }
        JSONObject object=new JSONObject();
        try {
            // For example, {"type":3,"userPhone":"<stored phone>","nickName":"Bob"}.
            object.put("type",3)
                    .put("userPhone",phone)
                    .put("nickName",nickname);
            Log.d("changeNickName", object.toString());
            requestedNickname=nickname;
            NetUtils.getInstance().post(object.toString(),"https://www.app-server.example/user/app/user/main/updateNickname")
                    .enqueue(mHandler,SUCCESS);
        }catch (JSONException e){
            showSnackar(btn_sure,getString(R.string.request_param));
        }

    }

    /**
     * The requested id s is ignored; the current user is always returned, with the stored id as a
     * string, e.g. 42 becomes "42".
     */
    @Override
    public UserInfo getUserInfo(String s) {

        String imgURL = sp.getString("imgURL", "");
        int userId=sp.getInt("UserId",0);
        String nickName=sp.getString("nickName","");

        return new UserInfo(userId+"",nickName, Uri.parse(imgURL));
    }
}
