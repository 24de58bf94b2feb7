/*
 * Shows saved search terms from a JSON array and lets each one be deleted. The user id is read
 * once from the login preferences at construction. A delete removes the entry from the array,
 * writes the whole array back to preferences under a key picked by isMerchantSearch plus that id,
 * and refreshes the list. getCount notifies the clear listener whenever the array is null or
 * empty, which is how the host learns the history has run out.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray jsonArray;
    /**
     * Read from the login preferences key UserId with a default of 0, and fixed for the adapter's
     * lifetime.
     */
    private final int userId;
    private SearchHistoryHolder searchHistoryHolder;
    private boolean isMerchantSearch;//是否是商户搜索
    private HistoryClearlistenner historyClearlistenner;


    public SearchHistoryAdapter(Context mContext,JSONArray jsonArray,boolean isMerchantSearch) {
        this.mContext = mContext;
        this.jsonArray = jsonArray;
        this.isMerchantSearch=isMerchantSearch;
        SharedPreferences sp=mContext.getSharedPreferences("login",Context.MODE_PRIVATE);
        userId = sp.getInt("UserId",0);
    }
    /**
     * Does not refresh the view; callers call notifyDataSetChanged afterwards.
     */
    public void setData(JSONArray jsonArray,boolean isMerchantSearch) {
        this.jsonArray = jsonArray;
        this.isMerchantSearch=isMerchantSearch;
    }

    public void setCliearListener(HistoryClearlistenner historyClearlistenner){
        this.historyClearlistenner=historyClearlistenner;
    }

    @Override
    public int getCount() {
        // getCount runs on every layout pass, so this callback can fire several times while the
        // list stays empty.
        if(jsonArray==null||jsonArray.length()<=0){
            if(historyClearlistenner!=null)
                historyClearlistenner.HistoryClearlistenner();
        }
        return jsonArray==null?0:jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // Returns null when the index is outside the array.
            return jsonArray.get(position);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sear_history_item, null);
            searchHistoryHolder = new SearchHistoryHolder();
            searchHistoryHolder.imgDelect = (ImageView) convertView.findViewById(R.id.img_delect);
            searchHistoryHolder.tvSearContent = (TextView) convertView.findViewById(R.id.tv_search_content);
            convertView.setTag(searchHistoryHolder);
           AutoUtils.autoSize(convertView);
       } else {
            searchHistoryHolder = (SearchHistoryHolder) convertView.getTag();
        }
        try {
            // Each element is expected to be a String; the cast throws otherwise.
            searchHistoryHolder.tvSearContent.setText((String) jsonArray.get(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        searchHistoryHolder.imgDelect.setOnClickListener(new View.OnClickListener() {
            // JSONArray.remove is available from API 19, hence the annotation.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // position is the one bound when this handler was set; notifyDataSetChanged
                // rebinds the other rows so their captured positions match the shortened array.
                jsonArray.remove(position);
                SharedPreferences sp = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
                if(isMerchantSearch){
                    // commit writes synchronously; with user id 7 the key is merchantList7 here,
                    // or SeekRedHistory7 in the other branch.
                    sp.edit().putString("merchantList"+userId, jsonArray.toString()).commit();
                }else{
                    sp.edit().putString("SeekRedHistory"+userId, jsonArray.toString()).commit();
                }
                Log.d("adapter", "onClick: "+jsonArray.toString());
                // This also triggers getCount, which fires the clear listener if the last entry
                // was just removed.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class SearchHistoryHolder {
        private ImageView imgDelect;//删除的图标
        private TextView tvSearContent;//历史记录的内容

    }
    /**
     * Callback the host implements to react when the history list is null or empty.
     */
    public interface HistoryClearlistenner{
        void HistoryClearlistenner();
    }
}
