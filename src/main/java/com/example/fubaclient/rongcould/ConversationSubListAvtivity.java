/*
 * Shows the conversation sub-list screen with a back button and an add button that opens a hint
 * popup offering three entries: the friends list, search by account and search by address book.
 * The popup and its click listeners are built once in onCreate before the add button gets its
 * listener, so the popup exists before any tap. Each popup entry starts its screen and then
 * dismisses the popup. Like the other chat screens, it finishes when a MessageEvent reading "9" is
 * posted on the default EventBus.
 */
package com.example.fubaclient.rongcould;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.AddFrendsActivity;
import com.example.fubaclient.activity.AddressListActivity2;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.view.HintPopupWindow;
import com.example.fubaclient.view.MenuPopwindow;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationSubListAvtivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();
    private ActionMenuView mAcitionMenuView;
    private MenuPopwindow menuPopwindow;
    private ImageView img_addfrend;
    private HintPopupWindow hintPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour can only be set from API 21 on; any failure here is printed and
        // the screen still loads with the default bar.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.user_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_conversation_sub_list_avtivity);
        // Has to run before the add button is wired up, because onClick shows hintPopupWindow
        // without a null check.
        initHindData();
        EventBus.getDefault().register(this);
        findViewById(R.id.leyou_back).setOnClickListener(this);
        img_addfrend = findViewById(R.id.img_addfrend);
        img_addfrend.setOnClickListener(this);
    }

    /**
     * Titles and listeners are added in the same order, so the first title sits beside the first
     * listener, and so on for all three.
     */
    private void initHindData() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("我的好友");
        titles.add("账号查找");
        titles.add("通讯录查找");


        ArrayList<View.OnClickListener> onClickListeners = new ArrayList<>();
        onClickListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener refers to hintPopupWindow only when clicked, after it has been
                // assigned at the end of this method.
                startActivity(FriendsListActivity.class, null);
                hintPopupWindow.dismissPopupWindow();
            }
        });

        onClickListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddFrendsActivity.class, null);
                hintPopupWindow.dismissPopupWindow();
            }
        });
        onClickListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddressListActivity2.class, null);
                hintPopupWindow.dismissPopupWindow();
            }
        });
        hintPopupWindow = new HintPopupWindow(this, titles, onClickListeners);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The return ends the handler straight after finishing; any other message is ignored.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        if ("9".equals("" + messageEvent.message)) {
            finish();
            return;
        }
    }

    /**
     * The annotation only marks the API level for lint and adds no runtime check.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_addfrend:
                //点击添加
                hintPopupWindow.showPopupWindow(img_addfrend);
                break;
            case R.id.leyou_back:
                finish();
                break;
        }
    }
}
