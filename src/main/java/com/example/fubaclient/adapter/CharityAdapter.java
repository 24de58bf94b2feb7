/*
 * Lists charities stored as maps in item_charity rows, showing the name from "CharitableName" and
 * a round icon loaded from the "CharitableImg" URL through a Volley ImageLoader. Backslashes in
 * the URL become forward slashes before the request is made. A rotate placeholder drawable shows
 * while the image loads and also when loading fails.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.example.fubaclient.R;
import com.example.fubaclient.utils.BitmapCache;
import com.example.fubaclient.view.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class CharityAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listConainer;
	private List<Map<String, Object>> listitems;
	/**
	 * Static, so it outlives any single adapter; it is built from the application context so that
	 * it holds no reference to an activity.
	 */
	private static RequestQueue sQueue;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	public CharityAdapter(Context context, List<Map<String, Object>> listitems) {
		this.context = context;
		this.listConainer = LayoutInflater.from(context);
		this.listitems = listitems;
		// All adapters share one Volley request queue; each has its own image loader backed by a
		// BitmapCache.
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		mQueue = sQueue;
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must not be null.
		return this.listitems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listitems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取item_charity布局文件的视图
			convertView = listConainer.inflate(R.layout.item_charity, null);
			// 获取布局中的在item_charity.xml有的控件
			listItemView.pic = (CircleImageView) convertView.findViewById(R.id.ima_icon);
			listItemView.name = (TextView) convertView.findViewById(R.id.name);
			listItemView.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(listItemView);
			AutoUtils.autoSize(convertView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		Map<String, Object> map = listitems.get(position);

		// A null map or a missing key gives a null url, so no request is made and a recycled icon
		// keeps its previous image.
		Object img = map != null ? map.get("CharitableImg") : null;
		String url = img != null ? img.toString() : null;

		if (map != null && url != null) {
			// Converts Windows-style separators, e.g. "a\b.png" becomes "a/b.png".
			url = url.replace('\\', '/');
			// The same system drawable serves as both the loading placeholder and the error image.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(listItemView.pic, android.R.drawable.ic_menu_rotate,
					android.R.drawable.ic_menu_rotate);
			mImageLoader.get(url, listener);
		}
		// toString is called directly, so every map must hold a non-null "CharitableName".
		listItemView.name.setText(map.get("CharitableName").toString());

		return convertView;
	}

	/**
	 * Caches the row's views in the tag so recycled rows skip findViewById.
	 */
	public final class ListItemView {
		public TextView name, num;
		public CircleImageView pic;
	}

}
