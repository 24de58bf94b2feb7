/*
 * Lists the check codes of one order. Each row shows the product name, a shared validity period
 * and the code split into four-character groups. It also shows a product image cropped to a circle
 * and a QR code built from the code, the logged-in user id and the order id. The user id is read
 * once from the login preferences in the constructor. Tapping a row's QR image opens a full-screen
 * popup with the same bitmap enlarged, and tapping the image there closes it.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.CheckBean;
import com.example.fubaclient.utils.CodeCreator;
import com.example.fubaclient.view.GlideCircleTransform;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class quanListAdapter extends BaseAdapter {
    private final String TAG = "mQuanAdapter";
    private Context context;
    private List<CheckBean.DataBean.ChecksBean> mDatas;
    private Viewholder holder;
    private String validTime;
    private String proName;
    private int count = 0;
    private int firClick = 0;
    private int secClick = 0;
    /**
     * Read once at construction; it is 0 when the login preferences hold no UserId.
     */
    private final int userID;
    private int orderId;//订单id
    private String pic;

    /**
     * validtime, proName, orderId and pic apply to every row; only the check code differs per
     * item.
     */
    public quanListAdapter(Context context, List<CheckBean.DataBean.ChecksBean> datas, String validtime, String proName, int orderId,String pic) {
        this.context = context;
        mDatas = datas;
        validTime = validtime;
        this.proName = proName;
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        userID = sp.getInt("UserId", 0);
        this.orderId = orderId;
        this.pic = pic;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.quanlist_item, null);
            holder = new Viewholder();
            holder.tvStoreName = convertView.findViewById(R.id.storename);
            holder.tvValidtime = convertView.findViewById(R.id.validtime);
            holder.tvChecknum = convertView.findViewById(R.id.checknum);
            holder.imgCheckcode = convertView.findViewById(R.id.checkcode);
            holder.tvStoreName = convertView.findViewById(R.id.storename);
            holder.quan = convertView.findViewById(R.id.quan);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        holder.tvValidtime.setText("有效期:" + validTime);

        // 券码每4位后插入一个空格
        String num = mDatas.get(position).getCheckNum();
        // Each insert shifts later characters, so the i-th space goes at (i+1)*4+i to land after
        // each original group of four. For 123456789012 the spaces land at 4, 9 and 14, giving
        // 1234 5678 9012 with a trailing space. A 10-character code gets two spaces: 1234 5678 90.
        StringBuffer sb = new StringBuffer(num);
        int len = num.length();
        for (int i = 0, k = len / 4; i < k; i++) {
            sb.insert((i + 1) * 4 + i, " ");
        }
        holder.tvChecknum.setText(sb);
        holder.tvStoreName.setText(proName);
        //  --------------------- 生成二维码 ---------------------
        final Bitmap bitmap = setQrCode(holder.imgCheckcode, mDatas.get(position).getCheckNum());
        // pic is the same for every row; on failure the quan drawable is shown.
        Glide.with(context).load(pic)
                .transform(new GlideCircleTransform(context, 3))
                .error(R.drawable.quan)
                .into(holder.quan);
        // The listener is replaced on each bind so a recycled row opens the code of its current
        // item.
        holder.imgCheckcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(bitmap);
            }
        });

        return convertView;
    }


    //生成二维码
    private Bitmap setQrCode(ImageView imageView, String checkNumber) {
        try {
            // Fields are joined by vertical bars in the order code, user id, order id, so code
            // 1234, user 7 and order 88 encode 1234|7|88.
            String information = checkNumber + "|" + userID + "|" + orderId;
            Bitmap bitmap = CodeCreator.createQRCode(information);
            imageView.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //显示弹出窗
    private void showDialog(Bitmap bitmap) {
        // Builds a new popup from qrcode_layout on every call; the popup fills the screen and is
        // created focusable by the last constructor argument.
        View contentView = LayoutInflater.from(context).inflate(R.layout.qrcode_layout, null);
        ImageView imgCode = (ImageView) contentView.findViewById(R.id.img_code);
        RelativeLayout layout = contentView.findViewById(R.id.code_layout);
        //获取屏幕分辨率
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        // The QR image height is set to half the screen height, for example 960 pixels on a
        // 1920-pixel-tall screen.
        int height = dm.heightPixels / 2;
        //设置二维码高度
        AutoRelativeLayout.LayoutParams params = (AutoRelativeLayout.LayoutParams) imgCode.getLayoutParams();
        params.height = height;
        imgCode.setLayoutParams(params);
        imgCode.setImageBitmap(bitmap);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAsDropDown(contentView);
        // 点击二维码关闭弹窗
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on the enlarged QR image dismisses this popup.
                popupWindow.dismiss();
            }
        });
    }


    //二维码放大的点击事件
    private class onDoubleClick implements View.OnTouchListener {
        int count = 0;
        int firClick = 0;
        int secClick = 0;
        private Bitmap bitmap;

        private onDoubleClick(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                count++;
                if (count == 1) {
                    firClick = (int) System.currentTimeMillis();//记录第一次点击时间
                } else if (count == 2) {
                    secClick = (int) System.currentTimeMillis();//记录第二次点击时间
                    if (secClick - firClick < 500) {//判断二次点击时间间隔
                        showDialog(bitmap);
                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
            }
            return true;
        }
    }

    /**
     * Child views of one row, kept in its tag for reuse.
     */
    private class Viewholder {
        private ImageView quan;
        private TextView tvStoreName;
        private TextView tvValidtime;
        private ImageView imgCheckcode;
        private TextView tvChecknum;
    }
}
