/*
 * Hosts the account and quick login fragments in tabs and starts registration. After a successful
 * registration it logs in through LoginCore with the phone and password read from the login SP.
 * The handler gets LoginCore's result: on codes 109 and 110 it sets push data, posts EventBus
 * events and calls loginFinish, which returns RESULT_OK to the caller. Any other code shows obj as
 * an error.
 */
package com.example.fubaclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.TabViewPagerAdapter;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.core.LoginCore;
import com.example.fubaclient.fragment.AocuntLoginFragment;
import com.example.fubaclient.fragment.QuickLoginFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录: "账号登录"(手机号 + 密码) 和 "快捷登录"(短信验证码) 两个标签页, 以及去注册。
 * 登录页登录成功后调用 loginFinish, 关闭本页回到打开登录的页面; 注册成功后用刚注册的账号直接登录。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /** RegisterActivity 注册成功时的 resultCode */
    private static final int REGISTER_SUCCESS = 50;
    /**
     * Kept only as the anchor view for snackbars from the handler.
     */
    private View tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initDialog();
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        ViewPager pager = (ViewPager) findViewById(R.id.login_viewpager);
        TabViewPagerAdapter adapter = new TabViewPagerAdapter(getSupportFragmentManager());
        // Tab order follows addFrag order: account first, quick second.
        adapter.addFrag(new AocuntLoginFragment(), getString(R.string.login_tab_account));
        adapter.addFrag(new QuickLoginFragment(), getString(R.string.login_tab_quick));
        pager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.login_tabs);
        tabLayout.setupWithViewPager(pager);
        tabs = tabLayout;
    }

    /**
     * 登录成功(两个登录页和注册后的自动登录都走这里)
     */
    public void loginFinish() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_register:
                // REGISTER_SUCCESS is both the request code and the result code checked on return.
                startActivityForResult(RegisterActivity.class, null, REGISTER_SUCCESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REGISTER_SUCCESS && resultCode == REGISTER_SUCCESS) {
            // RegisterActivity 已把手机号和密码的MD5存入 SP, 用它们登录; 不按上次的登录方式
            SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
            showLoadingDialog();
            // Missing values are sent as empty strings.
            LoginCore.getLoginCoreInstance(this, handler).commLogin(sp.getString("UserPhone", ""),
                    sp.getString("passWord", ""));
        }
    }

    /**
     * LoginCore 的回复: 109/110 登录成功(obj 为 awardStatus), 其余为失败提示
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case 109:
                case 110:
                    setJpushDatas();
                    EventBus.getDefault().post(new MessageEvent(11));
                    // obj must be an Integer for these codes, or the cast throws.
                    int awardStatus = (int) msg.obj;
                    // Example: awardStatus 0 posts event 2 and any other value posts event 22;
                    // event 11 is posted first either way.
                    EventBus.getDefault().post(new MessageEvent(awardStatus == 0 ? 2 : 22));
                    loginFinish();
                    break;
                default:
                    showSnackar(tabs, String.valueOf(msg.obj));
                    break;
            }
        }
    };
}
