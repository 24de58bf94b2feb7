/*
 * Hosts the conversation list layout and listens on the default EventBus between onCreate and
 * onDestroy, finishing itself when a MessageEvent whose message reads "9" arrives.
 */
package com.example.fubaclient.rongcould;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.fubaclient.R;
import com.example.fubaclient.bus.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationListActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        // A null message becomes "null" here, so it never matches.
        if ("9".equals("" + messageEvent.message)) {
            finish();
        }
    }
}
