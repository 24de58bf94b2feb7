/*
 * Builds a consent dialog that cannot be cancelled, with the protocol title in its text made
 * clickable to open the protocol screen. The constructor does all the setup and ends with show(),
 * so creating the object displays it. Both buttons dismiss the dialog first. Accepting stores a
 * flag in the "login" preferences and, for a logged-in user, sends a request whose reply reaches
 * the main-thread handler. Refusing finishes the host when it is an Activity.
 */
package com.example.fubaclient.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.UserProtcolActivity;
import com.example.fubaclient.constant.HttpConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议与隐私政策的同意框, 创建即显示。
 * 同意: 本地记下 isAgree; 已登录(userId 不是 -1)时再告诉服务器(HttpConstant.AGREE)。
 * 不同意: 关闭当前页面。
 */
public class AgreeDialog extends Dialog implements View.OnClickListener {

    private static final String CONTENT_HEAD = "欢迎使用!我们非常重视您的个人信息和隐私保护。在使用前,请您仔细阅读";
    private static final String LINK = "《用户协议与隐私政策》";
    private static final String CONTENT_TAIL = "。为了向您提供附近商家、红包、支付等服务,我们会在您同意后按协议收集和使用必要的信息"
            + "(如位置、设备信息)。您可以随时在设置中查看协议。点击\"同意\"即表示您已阅读并同意上述协议。";
    private static final int AGREE_CODE = 1;

    private final Context context;
    private final int userId;

    /**
     * A message with any other what is shown raw as a toast; an AGREE_CODE reply with result 1
     * shows nothing at all.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != AGREE_CODE) {
                CommonUtils.showToast(context, String.valueOf(msg.obj));
                return;
            }
            try {
                JSONObject object = new JSONObject(String.valueOf(msg.obj));
                if (object.optInt("result") != 1) {
                    CommonUtils.showToast(context, object.optString("message"));
                }
            } catch (JSONException e) {
                CommonUtils.logUtils("AgreeDialog", e.getMessage());
            }
        }
    };

    public AgreeDialog(Context context, int userId) {
        super(context, R.style.UtilsDialog);
        this.context = context;
        this.userId = userId;
        setContentView(R.layout.utils_agree_dialog);
        // The back key and outside touches do nothing, so the user must press one of the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        SpannableString text = new SpannableString(CONTENT_HEAD + LINK + CONTENT_TAIL);
        // The span covers exactly LINK: it starts at CONTENT_HEAD.length() and ends LINK.length()
        // characters later.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getContext().startActivity(new Intent(getContext(), UserProtcolActivity.class));
            }
        }, CONTENT_HEAD.length(), CONTENT_HEAD.length() + LINK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView content = (TextView) findViewById(R.id.utils_agree_content);
        content.setText(text);
        // Without LinkMovementMethod, the TextView would not pass clicks on to the ClickableSpan.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.utils_agree_ok).setOnClickListener(this);
        findViewById(R.id.utils_agree_refuse).setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.utils_agree_ok) {
            // apply writes in the background; the flag is saved even when the server call below is
            // skipped or fails.
            context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).apply();
            // -1 means no user is logged in; otherwise the id, as a string, is the request
            // parameter.
            if (userId != -1) {
                NetUtils.getInstance().get(String.valueOf(userId), HttpConstant.AGREE).enqueue(handler, AGREE_CODE);
            }
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
