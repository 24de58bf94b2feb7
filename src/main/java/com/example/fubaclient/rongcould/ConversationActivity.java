/*
 * Shows a one-to-one chat screen: a header with the friend's name and a status label that switches
 * to a "typing" or "speaking" text while the other side types in a private chat. The title comes
 * from the launch intent's data URI. The IM library's typing-status listener does not touch views
 * itself; it posts codes to myHandler, which changes the label. The activity also closes itself
 * when a MessageEvent whose message reads "9" is posted on the default EventBus, and onDestroy
 * undoes the listener, pending handler messages and bus registration.
 */
package com.example.fubaclient.rongcould;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.bus.MessageEvent;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collection;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationActivity extends BaseActivity {
    private static final String TAG = ConversationActivity.class.getSimpleName();
    public static final int SET_TEXT_TYPING_TITLE = 1;
    public static final int SET_VOICE_TYPING_TITLE = 2;
    public static final int SET_TARGETID_TITLE = 3;

    private static final String TextTypingTitle = "对方正在输入...";
    private static final String VoiceTypingTitle = "对方正在讲话...";

    private TextView frendName;
    private TextView inputState;
    private CharSequence originalInputState;
    int[] test_MessageId = new int[1];

    /**
     * Created with the activity on the main thread, so label updates run there whichever thread
     * the typing callback arrives on.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_TEXT_TYPING_TITLE:
                    inputState.setText(TextTypingTitle);
                    break;
                case SET_VOICE_TYPING_TITLE:
                    inputState.setText(VoiceTypingTitle);
                    break;
                case SET_TARGETID_TITLE:
                    inputState.setText(originalInputState);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conversation);
        // Needs the launching intent to carry a data URI, otherwise getData() is null and this
        // throws; the URI is rebuilt with isShowExtendInputs=true added so later readers of the
        // intent see it.
        getIntent().setData(getIntent().getData().buildUpon()
                .appendQueryParameter("isShowExtendInputs", "true")
                .build());

        // Must run before the title is set and before the listener can fire, because it assigns
        // frendName, inputState and originalInputState.
        operationUi();
        // The URI must contain a title parameter, since a missing one returns null and toString()
        // throws.
        String title = getIntent().getData().getQueryParameter("title").toString();
        frendName.setText(title);
        // The listener is a single global slot on RongIMClient, so it replaces any earlier one and
        // is cleared again in onDestroy.
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> status) {

                //只有私聊会话才显示输入状态
                if (type.equals(Conversation.ConversationType.PRIVATE)) {
                    // An empty collection means nobody is typing, so the label goes back to the
                    // original status text.
                    int count = status.size();
                    //有用户正在输入时，显示对方正在输入
                    if (count > 0) {
                        // Only the first typing status is examined when several are reported.
                        Iterator iterator = status.iterator();
                        TypingStatus typingStatus = (TypingStatus) iterator.next();
                        String objectName = typingStatus.getTypingContentType();
                        // The content type is compared with the MessageTag value declared on
                        // TextMessage and VoiceMessage; any other type sends nothing and leaves
                        // the label as it was.
                        MessageTag text = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voice = VoiceMessage.class.getAnnotation(MessageTag.class);
                        //匹配对方正在输入的是文本消息还是语音消息
                        if (objectName.equals(text.value())) {
                            myHandler.sendEmptyMessage(SET_TEXT_TYPING_TITLE);
                            //匹配对方正在输入语音消息

                        } else if (objectName.equals(voice.value())) {
                            myHandler.sendEmptyMessage(SET_VOICE_TYPING_TITLE);
                        }
                    } else {
                        //当前会话没有用户正在输入，标题显示原来标题
                        myHandler.sendEmptyMessage(SET_TARGETID_TITLE);
                    }
                }
            }
        });

        EventBus.getDefault().register(this);
    }

    /**
     * Prefixing "" turns a null message into "null" rather than throwing, so only a message whose
     * text form is exactly "9" closes the screen.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        if ("9".equals("" + messageEvent.message)) {
            finish();
        }
    }

    private void operationUi() {
        findViewById(R.id.conversation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        frendName = (TextView) findViewById(R.id.friend_Name);
        inputState = (TextView) findViewById(R.id.inputState);
        // Captures the label text from the layout before any typing update, so SET_TARGETID_TITLE
        // can restore it later.
        originalInputState = inputState.getText();
    }

    @Override
    protected void onDestroy() {
        // Pending label updates are dropped so none runs against a destroyed activity.
        myHandler.removeMessages(SET_TEXT_TYPING_TITLE);
        myHandler.removeMessages(SET_VOICE_TYPING_TITLE);
        myHandler.removeMessages(SET_TARGETID_TITLE);
        myHandler = null;
        RongIMClient.setTypingStatusListener(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
