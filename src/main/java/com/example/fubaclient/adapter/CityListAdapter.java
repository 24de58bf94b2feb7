/*
 * Positions map onto three row kinds: 0 is the locate row, 1 is the hot-city grid, and each later
 * position p shows mCities[p - 2]. getItemViewType reuses positions 0 and 1 as the type codes, so
 * recycled views match their kind. The locate row reads locateState and locatedCity, which
 * updateLocateState sets before refreshing. Letter headers and getLetterPosition both compare
 * first pinyin letters through letterOf, so they rely on mCities being sorted by pinyin. Every
 * click goes through one OnCityClickListener and is dropped while it is null.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.constant.City;
import com.example.fubaclient.constant.LocateState;
import com.example.fubaclient.utils.PinyinUtils;

import java.util.List;

/**
 * 城市列表: row 0 is the located city, row 1 the grid of hot cities, then every city sorted by
 * pinyin with its letter above the first city of each letter. Tapping the located city picks it
 * when locating succeeded and asks to locate again when it failed.
 */
public class CityListAdapter extends BaseAdapter {
    /**
     * These also equal the positions of the locate and hot rows, which is why getItemViewType can
     * return the position itself.
     */
    private static final int TYPE_LOCATE = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;

    private final Context mContext;
    private final List<City> mCities;
    private final List<String> mHotCities;
    /**
     * Starts as LOCATING, so row 0 shows the locating text until updateLocateState is called.
     */
    private int locateState = LocateState.LOCATING;
    private String locatedCity;
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context, List<City> cities, List<String> hotCities) {
        this.mContext = context;
        this.mCities = cities;
        this.mHotCities = hotCities;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * @param state one of LocateState.LOCATING, SUCCESS or FAILED
     * @param city  the located city, or the text to show instead
     */
    public void updateLocateState(int state, String city) {
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    /** The row to jump to for a side bar letter ("定位", "热门" or A-Z), or -1 if no city has it. */
    public int getLetterPosition(String letter) {
        if ("定位".equals(letter)) {
            return 0;
        }
        if ("热门".equals(letter)) {
            return 1;
        }
        // Returns the first city with that letter, offset by the two fixed rows. With sorted
        // cities Anqing, Baoding, Beijing, "B" matches index 1 and gives row 3.
        for (int i = 0; i < mCities.size(); i++) {
            if (letter.equals(letterOf(i))) {
                return i + 2;
            }
        }
        return -1;
    }

    private String letterOf(int cityIndex) {
        // The letter comes from the city's pinyin field, not from its display name.
        return PinyinUtils.getFirstLetter(mCities.get(cityIndex).getPinyin());
    }

    @Override
    public int getViewTypeCount() {
        // One type each for TYPE_LOCATE, TYPE_HOT and TYPE_CITY; ListView only recycles a view
        // into a row of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position < 2 ? position : TYPE_CITY;
    }

    @Override
    public int getCount() {
        // The two fixed rows are always counted, so an empty or null city list still gives 2 rows.
        return (mCities == null ? 0 : mCities.size()) + 2;
    }

    @Override
    public Object getItem(int position) {
        // The fixed rows have no item; city rows return the City bean.
        return position < 2 ? null : mCities.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_LOCATE:
                return getLocateView(convertView, parent);
            case TYPE_HOT:
                return getHotView(convertView, parent);
            default:
                return getCityView(position - 2, convertView, parent);
        }
    }

    private View getLocateView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.views_city_locate_item, parent, false);
        }
        TextView tvLocated = (TextView) view.findViewById(R.id.views_city_located);
        // Any state other than LOCATING shows locatedCity, so after a failure the text the caller
        // passed appears in its place.
        if (locateState == LocateState.LOCATING) {
            tvLocated.setText("正在定位...");
        } else {
            tvLocated.setText(locatedCity);
        }
        // The listener reads locateState when tapped, so a tap while still locating does nothing.
        tvLocated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener == null) {
                    return;
                }
                if (locateState == LocateState.SUCCESS) {
                    onCityClickListener.onCityClick(locatedCity);
                } else if (locateState == LocateState.FAILED) {
                    onCityClickListener.onLocateClick();
                }
            }
        });
        return view;
    }

    private View getHotView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.views_city_hot_item, parent, false);
            // The grid is built only when the row is inflated and is kept as the view's tag, so a
            // recycled hot row reuses it.
            WrapGridView grid = new WrapGridView(mContext);
            grid.setNumColumns(3);
            ((ViewGroup) view.findViewById(R.id.views_city_hot_grid)).addView(grid);
            view.setTag(grid);
        }
        GridView grid = (GridView) view.getTag();
        // A new adapter is set on every bind, so the grid always shows the current mHotCities.
        grid.setAdapter(new HotCityGridAdapter(mContext, mHotCities));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                if (onCityClickListener != null) {
                    // i is the grid position, which indexes mHotCities directly.
                    onCityClickListener.onCityClick(mHotCities.get(i));
                }
            }
        });
        return view;
    }

    private View getCityView(int index, View view, ViewGroup parent) {
        CityViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.views_city_item, parent, false);
            holder = new CityViewHolder();
            holder.letter = (TextView) view.findViewById(R.id.views_city_letter);
            holder.name = (TextView) view.findViewById(R.id.views_city_name);
            view.setTag(holder);
        } else {
            holder = (CityViewHolder) view.getTag();
        }
        final String name = mCities.get(index).getName();
        String letter = letterOf(index);
        // A header shows on the first city and wherever the letter changes. Baoding after Anqing
        // shows "B"; Beijing after Baoding hides it.
        if (index == 0 || !letter.equals(letterOf(index - 1))) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(letter);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(name);
        // The listener is rebound on every bind, so a recycled row reports its new city's name.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(name);
                }
            }
        });
        return view;
    }

    static class CityViewHolder {
        TextView letter;
        TextView name;
    }

    /** GridView that is as tall as all its rows, so the hot cities fit in one list row. */
    static class WrapGridView extends GridView {
        WrapGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height spec becomes AT_MOST with a huge size, so the grid measures all its rows
            // instead of the single row it gives under an unspecified height inside a list. The
            // size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }

    /**
     * onCityClick gets the name of the tapped located, hot or listed city; onLocateClick fires
     * only from the located row after locating failed.
     */
    public interface OnCityClickListener {
        void onCityClick(String name);

        void onLocateClick();
    }
}
