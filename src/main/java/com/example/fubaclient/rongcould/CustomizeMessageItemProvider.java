/*
 * Draws, summarises and handles taps for the NewCustomizeMessage red-packet item in the IM
 * library's chat list. newView inflates the item once and stores a ViewHolder in the view's tag;
 * bindView reads the holder back for each reuse, trims money strings, fills the labels according
 * to the red-packet type and loads the picture with Glide. Tapping a received item sends a receive
 * request, and a Handler made for that tap reports the server's reply as a toast. Tapping an item
 * this user sent does nothing.
 */
package com.example.fubaclient.rongcould;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Registers this provider for NewCustomizeMessage items, with the sender's portrait shown and the
 * bubble not centred.
 */
@ProviderTag(messageContent = NewCustomizeMessage.class, showPortrait = true, centerInHorizontal = false)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<NewCustomizeMessage> {
    private final int RECEIVE_LEFIRENDS_REDBAG_CODE = 1;
    private final String TAG = CustomizeMessageItemProvider.class.getSimpleName();
    /**
     * Shared by newView and bindView and overwritten by each, so bindView must take it from the
     * view's tag rather than trust the last value.
     */
    private ViewHolder holder;

    @Override
    public void bindView(View v, int position, NewCustomizeMessage content, UIMessage message) {
        holder = (ViewHolder) v.getTag();
        //满多少返多少
        String conditionMoney = content.getConditionMoney() + "";
        // Trailing zeros are cut only when a dot is present, so "100" stays whole; "12.50" becomes
        // "12.5", and "5.0" becomes "5." and then "5" after the dot is removed.
        if (conditionMoney.indexOf(".") > 0) {
            conditionMoney = conditionMoney.replaceAll("0+?$", "");
            conditionMoney = conditionMoney.replaceAll("[.]$", "");
        }
        //余额

        String avail = content.getAvail() + "";
        if (avail.indexOf(".") > 0) {
            avail = avail.replaceAll("0+?$", "");
            avail = avail.replaceAll("[.]$", "");
        }
        // Only this trimmed amount appears in the labels.
        String redbagMoney = content.getRedbagMoney() + "";
        if (redbagMoney.indexOf(".") > 0) {
            redbagMoney = redbagMoney.replaceAll("0+?$", "");
            redbagMoney = redbagMoney.replaceAll("[.]$", "");
        }
        //复用的条目可能曾被隐藏
        holder.msg_tv_conditionmoney.setVisibility(View.VISIBLE);
        // Types 1, 3 and any other value share one layout and differ only in the type label; type
        // 2 puts the store name in the name line, the value in the store line, and hides the
        // condition line.
        switch (content.getRedbagType()) {
            case 1:
                //现金红包
                holder.msg_tv_red_type.setText("现金红包");
                holder.msg_tv_red_name.setText(content.getRedbagName());
                holder.mg_money_storename.setText(content.getStoreName());
                holder.msg_tv_conditionmoney.setText("价值:" + redbagMoney + "元");

                break;
            case 2:
                //现金券
                holder.msg_tv_red_type.setText("现金券");
                holder.msg_tv_red_name.setText(content.getStoreName());
                holder.mg_money_storename.setText("价值" + redbagMoney + "元");
                holder.msg_tv_conditionmoney.setVisibility(View.GONE);

                break;
            case 3:
                //实物红包
                holder.msg_tv_red_type.setText("实物红包");
                holder.msg_tv_red_name.setText(content.getRedbagName());
                holder.mg_money_storename.setText(content.getStoreName());
                holder.msg_tv_conditionmoney.setText("价值:" + redbagMoney + "元");

                break;
            default:
                holder.msg_tv_red_type.setText("红包");
                holder.msg_tv_red_name.setText(content.getRedbagName());
                holder.mg_money_storename.setText(content.getStoreName());
                holder.msg_tv_conditionmoney.setText("价值:" + redbagMoney + "元");

                break;
        }
        // Loads with the application context, caches on disk, and shows defaultpic if the image
        // fails to load.
        Glide.with(MyApplication.getContextObject())
                .load(content.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.defaultpic)
                .into(holder.msg_img_red);
        Log.d(TAG, "bindView: " + content.getImgUrl());
    }

    @Override
    public Spannable getContentSummary(NewCustomizeMessage data) {
        // Every message of this type has the same fixed summary text, whatever its content.
        return new SpannableString("[付霸红包]");
    }

    @Override
    public void onItemClick(View view, int position, NewCustomizeMessage content, UIMessage message) {
        // A new Handler is made for each tap; it expects the reply with what equal to
        // RECEIVE_LEFIRENDS_REDBAG_CODE, or -1 with an error text in obj.
        Handler otherHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (RECEIVE_LEFIRENDS_REDBAG_CODE == msg.what) {
                    String result = "" + msg.obj;
                    //领取红包
                    NetResponesBean netResponesBean = null;
                    try {
                        // Reply text that cannot be parsed ends handling silently with no toast.
                        netResponesBean = CommonUtils.jsonToBean(result, NetResponesBean.class);
                    } catch (Exception e) {
                        return;
                    }

                    // Success and failure both show the server's message; only result 1 counts as
                    // success.
                    if (1 == netResponesBean.getResult()) {
                        //领取成功
                        CommonUtils.showToast(view.getContext(), netResponesBean.getMessage());
                        return;
                    } else {
                        //失败
                        CommonUtils.showToast(view.getContext(), netResponesBean.getMessage());
                        return;
                    }

                }
                if (msg.what== -1){
                    CommonUtils.showToast(view.getContext(), msg.obj.toString());
                }
                super.handleMessage(msg);
            }
        };

        // Only items received from others send a request.
        if (message.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.SEND) {
            //发送红包不处理
        } else {
            // The red-packet id is sent as a path segment, and otherHandler with the receive code
            // is passed so the reply reaches the branch above.
            NetUtils.getInstance().get("/" + content.getUserRedbagId(), "https://app.example/user/app/leyou/redbag/receive").enqueue(otherHandler, RECEIVE_LEFIRENDS_REDBAG_CODE);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, NewCustomizeMessage content, UIMessage message) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with no parent; the holder is stored in the tag so bindView can find the child
        // views without searching again.
        View view = LayoutInflater.from(context).inflate(R.layout.fb_item_file_message, null);
        holder = new ViewHolder();
        holder.msg_img_red = view.findViewById(R.id.img_Red);
        holder.msg_tv_red_type = view.findViewById(R.id.tv_red_type);
        holder.msg_tv_red_name = view.findViewById(R.id.msg_tv_red_name);
        holder.mg_money_storename = view.findViewById(R.id.mg_money_storename);
        holder.msg_tv_conditionmoney = view.findViewById(R.id.msg_tv_conditionmoney);
        view.setTag(holder);
        return view;
    }

    /**
     * Caches the child views of one item so bindView can fill them without calling findViewById.
     */
    private class ViewHolder {

        ImageView msg_img_red;
        TextView msg_tv_red_type;
        TextView msg_tv_red_name;
        TextView mg_money_storename;
        TextView msg_tv_conditionmoney;
    }
}
