/*
 * Lists charity organisations of orgType 2 in a pull-to-refresh grid, and each cell shows a round
 * logo and a name. Each request posts orgType, pageIndex and pageSize as JSON, and the reply comes
 * back through the handler: code SUCCESS parses the page and appends it, and any other code is a
 * failure shown as a toast. mData is the one list shared with the adapter, so appending to it and
 * calling notifyDataSetChanged is enough to show new rows. A header pull clears mData and asks for
 * page 1. A footer pull asks for the next page, and a failed page undoes that advance.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.InsitutionBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.GlideCircleTransform;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstitutionActivity extends BaseActivity {

    private PullToRefreshGridView lvInstitution;
    private Context mContext;
    private InsitutionAdapter insitutionAdapter;
    private String TAG = "institutionActivity";
    private final int SUCCESS = 0;
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Stays null until the first reply is parsed, and is never replaced afterwards, so it stays
     * the same object the adapter was given.
     */
    List<InsitutionBean.DataBean> mData;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    String resultData = (String) msg.obj;
                    try {
                        InsitutionBean institution = CommonUtils.jsonToBean(resultData, InsitutionBean.class);
                        List<InsitutionBean.DataBean> data = institution.getData();
                        // The first reply creates the list and the adapter, and later replies only
                        // append. An empty first page therefore still creates an adapter, and the
                        // grid shows its empty view.
                        if (mData == null) {
                            mData = new ArrayList<>();
                        }
                        if (data != null) {
                            mData.addAll(data);
                        }
                        if (insitutionAdapter == null) {
                            insitutionAdapter = new InsitutionAdapter(mData);
                            lvInstitution.setAdapter(insitutionAdapter);
                        } else {
                            insitutionAdapter.notifyDataSetChanged();
                            // An empty page is reported as the end of the data only on later
                            // loads. pageIndex keeps its raised value here.
                            if (data == null || data.size() == 0) {
                                showSnackar(lvInstitution, "数据已加载完成");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure undoes a footer advance, but pageIndex never goes below
                        // 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        CommonUtils.showToast(InstitutionActivity.this, "数据加载失败");
                    }
                    lvInstitution.onRefreshComplete();
                    break;
                // Every code other than SUCCESS is a failure whose obj holds the text for the
                // toast. The page advance is undone as in the parse-failure case.
                default:
                    dismissDialog();
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    lvInstitution.onRefreshComplete();
                    CommonUtils.showToast(InstitutionActivity.this, msg.obj.toString());
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution);
        mContext = this;
        operationUi();
    }

    private void operationUi() {
        lvInstitution = (PullToRefreshGridView) findViewById(R.id.lv_institution);
        View emptyview = LayoutInflater.from(this).inflate(R.layout.emptyview_layout, null);
        lvInstitution.setEmptyView(emptyview);
        initRefreshGride(lvInstitution);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstitutionActivity.this.finish();
            }
        });
        // Requests page 1 as soon as the views are set up.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("orgType", 2).put("pageIndex", pageIndex).put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.getInstance().post(jsonData.toString(), "https://api.server.example/user/app/user/charity/orgs").enqueue(handler, SUCCESS);
        lvInstitution.setOnRefreshListener(onRefreshListener);
    }

    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            if (refreshView.isShownHeader()) {
                // Clearing the list before the request means the page-1 reply is appended to an
                // empty list, so it replaces the old rows.
                if (mData != null) {
                    mData.clear();
                }
                pageIndex = 1;
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("orgType", 2).put("pageIndex", pageIndex).put("pageSize", pageSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetUtils.getInstance().post(jsonData.toString(), "https://api.server.example/user/app/user/charity/orgs").enqueue(handler, SUCCESS);
            }
            if (refreshView.isShownFooter()) {
                // pageIndex is raised before the request, for example from 2 to 3, and the handler
                // lowers it back to 2 if page 3 fails.
                pageIndex++;
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("orgType", 2).put("pageIndex", pageIndex).put("pageSize", pageSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetUtils.getInstance().post(jsonData.toString(), "https://api.server.example/user/app/user/charity/orgs").enqueue(handler, SUCCESS);
            }
        }
    };

    /**
     * Binds mData rows to institution_list cells, keeping a view holder in each recycled cell's
     * tag.
     */
    private class InsitutionAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private ViewHolder holder;
        List<InsitutionBean.DataBean> data;
        private final int screeWidth;

        /**
         * Keeps the list reference it is given, so rows the activity adds to mData show after
         * notifyDataSetChanged.
         */
        public InsitutionAdapter(List<InsitutionBean.DataBean> data) {
            this.data = data;
            inflater = LayoutInflater.from(mContext);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            screeWidth = wm.getDefaultDisplay().getWidth();
        }


        @Override
        public int getCount() {
            // A null list counts as empty.
            return data == null ? 0 : data.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated and scaled by AutoUtils only when there is no view to reuse.
            // A recycled cell returns its holder from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.institution_list, null);
                holder = new ViewHolder();
                holder.zuZhiIcon = (ImageView) convertView.findViewById(R.id.inistution_icon);
                holder.zuZhiName = (TextView) convertView.findViewById(R.id.inistution_name);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each logo is cached on disk with DiskCacheStrategy.ALL and drawn through
            // GlideCircleTransform. If loading fails, banner_image is shown instead.
            Glide.with(mContext)
                    .load(data.get(position).getImgUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.banner_image)
                    .transform(new GlideCircleTransform(mContext, 3))
                    .into(holder.zuZhiIcon);

            holder.zuZhiName.setText(data.get(position).getCharityName());
            return convertView;
        }

        private class ViewHolder {
            private ImageView zuZhiIcon;
            private TextView zuZhiName;
        }
    }
}
