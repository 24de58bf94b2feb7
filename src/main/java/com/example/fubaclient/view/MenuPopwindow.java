/*
 * Shows the string entries in a ListView, one simple_list_item_1 row each, as this PopupWindow's
 * content. A tap closes the window first and then forwards the tap to the caller's listener
 * unchanged.
 */
package com.example.fubaclient.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down menu listing the given entries; a tap reports the entry's position to the listener
 * and closes the menu. Show it with showAsDropDown.
 */
public class MenuPopwindow extends PopupWindow {

    public MenuPopwindow(Context context, String[] items, final AdapterView.OnItemClickListener listener) {
        // The ListView has to be made inside the super call, since nothing may run before it;
        // getContentView then retrieves it.
        super(new ListView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView list = (ListView) getContentView();
        list.setBackgroundResource(com.example.fubaclient.R.drawable.views_popup_bg);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is already dismissed when the caller's listener runs.
                dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        // Transparent background, and outside touches close the menu.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
