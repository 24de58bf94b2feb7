/*
 * Shows a styled dialog listing the given feedback types. Tapping one passes that string to the
 * callback and then closes the dialog itself, so the caller never dismisses it.
 */
package com.example.fubaclient.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.fubaclient.R;

import java.util.List;

/**
 * 选择意见反馈类型的对话框, 选中的类型通过 FeedbackCallBack 交回
 */
public class FeedbackDialog extends Dialog {

    public interface FeedbackCallBack {
        void feedConfirm(String tvMessage);
    }

    public FeedbackDialog(Context context, final List<String> types, final FeedbackCallBack callBack) {
        super(context, R.style.UtilsDialog);
        setContentView(R.layout.utils_feedback_dialog);
        ListView listView = (ListView) findViewById(R.id.utils_feedback_list);
        // Rows show the strings of types as given and in order, so a click's position indexes
        // straight back into the same list.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, types));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callBack.feedConfirm(types.get(position));
                dismiss();
            }
        });
    }
}
