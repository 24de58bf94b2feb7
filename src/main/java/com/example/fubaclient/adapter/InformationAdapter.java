/*
 * Lists message-center entries inside a swipe layout with a delete action. Each row shows the
 * content, the send time, a system or personal type label and a read or unread icon. Row taps go
 * to the SwipeMenuItemClickListener and delete taps go to the ItemClickInterface, both with the
 * row position, and both listeners must be set before a tap. A DEL_USER_MESSAGE message sent to
 * the handler refreshes the list.
 */
package com.example.fubaclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.InformationBean;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 消息中心
 */
public class InformationAdapter extends BaseAdapter{

	private List<InformationBean.DataBean> data;
	private Context context;
	private ViewHolder holder;
	/**
	 * Read from the "login" preferences in the constructor, defaulting to 0 when no id is stored.
	 */
	private final int userID;
	private ItemClickInterface itemClickInterface;
	private SwipeMenuItemClickListener swipeMenuItemClickListener;
	private static final int DEL_USER_MESSAGE = 0x0A;
	public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener swipeMenuItemClickListener) {
		this.swipeMenuItemClickListener = swipeMenuItemClickListener;
	}

	/**
	 * Bound to the looper of the thread that builds the adapter, so a DEL_USER_MESSAGE posted from
	 * another thread runs notifyDataSetChanged on that thread. Other message codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case DEL_USER_MESSAGE:
					notifyDataSetChanged();
					break;
			}
		}
	};
	public InformationAdapter(List<InformationBean.DataBean> data, Context context) {
		this.data = data;
		this.context = context;
		SharedPreferences userinfoSp = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
		userID = userinfoSp.getInt("UserId", 0);
	}

	/**
	 * Replaces the list without notifying the view. Refresh afterward through the handler or
	 * notifyDataSetChanged.
	 */
	public void setData(List<InformationBean.DataBean> data) {
		this.data = data;
	}

	public void setItemClickInterface(ItemClickInterface itemClickInterface) {
		this.itemClickInterface = itemClickInterface;
	}

	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.information_item, null);
			holder = new ViewHolder();
			holder.information_icon = (ImageView) convertView.findViewById(R.id.information_icon);
			holder.information_content = (TextView) convertView.findViewById(R.id.information_content);
			holder.information_time = (TextView) convertView.findViewById(R.id.information_time);
			holder.information_type = (TextView) convertView.findViewById(R.id.information_type);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tvdelete);
			holder.swipe = (SwipeMenuLayout) convertView.findViewById(R.id.swipe);
			holder.information_item = (LinearLayout) convertView.findViewById(R.id.information_item);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Closes any open swipe menu at once, so a reused row does not show a delete button left
		// open from another message.
		holder.swipe.quickClose();
		InformationBean.DataBean dataBean = data.get(position);
		String msgContent = dataBean.getMsgContent();
		String msgSendDate = dataBean.getMsgSendDate();
		int msgType = dataBean.getMsgType();

		holder.information_content.setText(msgContent);
		holder.information_time.setText(msgSendDate);
		// Only type 0 is labelled as a system message. Any other value is shown as a personal
		// message.
		String msgTypeStr = msgType == 0 ? "系统消息" : "个人消息";
		holder.information_type.setText(msgTypeStr);

		// Both listeners are replaced on every bind, so a reused row reports the position it now
		// shows.
		holder.information_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeMenuItemClickListener.swipeMenuItemClickListener(position);
			}
		});
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickInterface.itemClickListener(position);
			}
		});

		int msgStatus = dataBean.getMsgStatus();//是否已读 0未读 1已读
		// Status 0 shows the unread icon. Any other value, not only 1, shows the read icon.
		if (msgStatus == 0){
			holder.information_icon.setImageResource(R.drawable.information_unread);
		}else {
			holder.information_icon.setImageResource(R.drawable.infomation_readed);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView information_icon;
		private TextView information_content,information_time,information_type,tvDelete;
		private SwipeMenuLayout swipe;
		private LinearLayout information_item;
	}

}
