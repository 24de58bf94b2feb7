// Stand-in for ConversationFragment of the RongCloud IM kit (not served): the message list and input
// bar of one conversation, for the app's conversation activity layout. The conversation comes from
// the activity's rong://<package>/conversation/<type>?targetId=... URI. Each message is drawn by the
// provider registered for its content type (RongIM.registerMessageTemplate), else as its summary
// text; sent messages sit on the right.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one conversation's stored messages in a ListView, reloaded from RongIM on each change it
 * reports, with the input bar below. Rows carry no portrait or sender name, and a provider's
 * ProviderTag is read only for centerInHorizontal, so showPortrait has no effect in this stub,
 * unlike the RongCloud kit, whose conversation view draws the sender's portrait beside the bubble
 * when showPortrait is true.
 */
public class ConversationFragment extends Fragment implements Runnable {
    private Conversation.ConversationType type;
    private String targetId;
    private RongExtension extension;
    private ListView listView;
    private List<Message> messages = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            Message message = messages.get(position);
            final UIMessage uiMessage = UIMessage.obtain(message);
            final IContainerItemProvider.MessageProvider provider = RongIM.getMessageProvider(message.getContent().getClass());
            LinearLayout row = new LinearLayout(getActivity());
            row.setPadding(16, 8, 16, 8);
            row.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
            final View item;
            if (provider == null) {
                TextView text = new TextView(getActivity());
                text.setText(RongIM.getContentSummary(message.getContent()));
                item = text;
            } else {
                ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
                if (tag.centerInHorizontal()) {
                    row.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                item = provider.newView(getActivity(), row);
                provider.bindView(item, position, message.getContent(), uiMessage);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        provider.onItemClick(v, position, uiMessage.getContent(), uiMessage);
                    }
                });
                item.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        provider.onItemLongClick(v, position, uiMessage.getContent(), uiMessage);
                        return true;
                    }
                });
            }
            row.addView(item);
            return row;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        type = Conversation.ConversationType.valueOfName(uri.getLastPathSegment());
        targetId = uri.getQueryParameter("targetId");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        listView.setId(R.id.conversation_messages);
        listView.setAdapter(adapter);
        // a tap on a message's row is a tap on its bubble
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ViewGroup) view).getChildAt(0).performClick();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(this, type, targetId);
        root.addView(extension);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIM.getInstance().addChangeObserver(this);
        run();
    }

    @Override
    public void onStop() {
        RongIM.getInstance().removeChangeObserver(this);
        super.onStop();
    }

    /** Reloads the messages from the client. */
    @Override
    public void run() {
        messages = RongIM.getInstance().getMessages(type, targetId);
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }
}
