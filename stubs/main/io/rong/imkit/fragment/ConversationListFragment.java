// Stand-in for ConversationListFragment of the RongCloud IM kit (not served): the local
// conversations, for the app's conversation list layouts. Each row shows the peer's name (from
// RongIM's user infos, else the id) and the latest message's summary; a tap opens the conversation.
// The type comes from the activity's URI ("type" parameter), private by default.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored conversations of one type, latest active first, reloaded on each RongIM change.
 * Rows show only the peer's name and the latest message's summary, with no portrait, time or
 * unread count, unlike the RongCloud kit's conversation list, which shows those as well.
 */
public class ConversationListFragment extends Fragment implements Runnable {
    private Conversation.ConversationType type;
    private List<Conversation> conversations = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Conversation conversation = conversations.get(position);
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(24, 16, 24, 16);
            TextView name = new TextView(getActivity());
            name.setTextSize(16);
            name.setText(nameOf(conversation.getTargetId()));
            TextView summary = new TextView(getActivity());
            if (conversation.getLatestMessage() != null) {
                summary.setText(RongIM.getContentSummary(conversation.getLatestMessage().getContent()));
            }
            row.addView(name);
            row.addView(summary);
            return row;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        type = Conversation.ConversationType.valueOfName(uri == null ? null : uri.getQueryParameter("type"));
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String targetId = conversations.get(position).getTargetId();
                RongIM.getInstance().startConversation(getActivity(), type, targetId, nameOf(targetId));
            }
        });
        return listView;
    }

    private String nameOf(String userId) {
        UserInfo info = RongIM.getInstance().getUserInfo(userId);
        return info == null ? userId : info.getName();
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

    /** Reloads the conversations from the client. */
    @Override
    public void run() {
        conversations = RongIM.getInstance().getConversationList(type);
        adapter.notifyDataSetChanged();
    }
}
