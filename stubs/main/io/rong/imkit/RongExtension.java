// Stand-in for RongExtension of the RongCloud IM kit (not served): the input bar under a
// conversation. It sends typed text as a TextMessage and shows a "+" panel with the plugins of the
// registered extension modules; a plugin starts activities through it and gets their results back.
package io.rong.imkit;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fubaclient.R;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    private final Fragment fragment;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final List<IPluginModule> plugins = new ArrayList<>();

    public RongExtension(Fragment fragment, Conversation.ConversationType type, String targetId) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        setOrientation(VERTICAL);

        LinearLayout inputRow = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        Button more = new Button(getContext());
        more.setText("+");
        Button send = new Button(getContext());
        send.setText("发送");
        // framework ids, so that a start runner's steps can name them (android:edit, android:button1/2)
        input.setId(android.R.id.edit);
        send.setId(android.R.id.button1);
        more.setId(android.R.id.button2);
        inputRow.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(more);
        inputRow.addView(send);
        addView(inputRow);

        final LinearLayout panel = new LinearLayout(getContext());
        panel.setId(R.id.conversation_plugins);
        panel.setVisibility(GONE);
        for (DefaultExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            plugins.addAll(module.getPluginModules(type));
        }
        for (final IPluginModule plugin : plugins) {
            TextView item = new TextView(getContext());
            item.setText(plugin.obtainTitle(getContext()));
            item.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(RongExtension.this.fragment, RongExtension.this);
                }
            });
            panel.addView(item);
        }
        addView(panel);

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.setVisibility(panel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                RongIM.getInstance().sendMessage(Message.obtain(RongExtension.this.targetId,
                        conversationType, TextMessage.obtain(text)), null, null, null);
                input.setText("");
            }
        });
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Starts the activity from the conversation fragment. The plugin's position goes into the
     * high byte of the request code so that onActivityPluginResult finds the plugin again.
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        int position = plugins.indexOf(plugin);
        fragment.startActivityForResult(intent, ((position + 1) << 8) + (requestCode & 0xff));
    }

    /** Hands a result to the plugin that started the activity; other request codes are ignored. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int position = (requestCode >> 8) - 1;
        if (position >= 0 && position < plugins.size()) {
            plugins.get(position).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
