/*
 * Binds merchant categories into a RecyclerView, pairing each name from the given array with one
 * of ten fixed icons at the same index. onCreateViewHolder inflates share_item, and the holder
 * finds the icon and label views once. onBindViewHolder then loads the icon through Glide and sets
 * the name.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;

public class MerchClassifyRecycleAdapter extends RecyclerView.Adapter<MerchClassifyRecycleAdapter.MyViewHolder> {

    private String[] classifyNames;
    private int[] classifyPhotos = {
            R.drawable.a29,
            R.drawable.r5,
            R.drawable.icon_merchant_ac,
            R.drawable.a32,
            R.drawable.a33,
            R.drawable.a34,
            R.drawable.a35,
            R.drawable.a36,
            R.drawable.a37,
            R.drawable.r4
    };
    private Context mContext;

    public MerchClassifyRecycleAdapter(Context context, String[] classifyNames) {
        this.mContext = context;
        this.classifyNames = classifyNames;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.share_item, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Glide loads the drawable resource id into the icon, so decoding and caching are handled
        // by Glide with the adapter's context.
        Glide.with(mContext).load(classifyPhotos[position]).into(holder.img_classifyIcon);
        holder.tv_classifyName.setText(classifyNames[position]);
        Log.d("", "onBindViewHolder: " + position);
    }

    @Override
    public int getItemCount() {

        // The item count is the number of icons, ten. Every position from 0 to 9 also indexes
        // classifyNames, so that array must hold at least ten entries.
        return classifyPhotos.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_classifyIcon;
        TextView tv_classifyName;

        /**
         * Looks up the two child views once per inflated view, so binding only reassigns their
         * content.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            img_classifyIcon = (ImageView) itemView.findViewById(R.id.img_shareIcon);
            tv_classifyName = (TextView) itemView.findViewById(R.id.tv_shareName);
        }
    }

}
