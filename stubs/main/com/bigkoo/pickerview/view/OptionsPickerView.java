// Stand-in for OptionsPickerView of Android-PickerView (com.bigkoo.pickerview), not served.
// A dialog at the bottom of the screen: the custom layout, then a single-choice list of the
// options (the first is chosen at the start). returnData reports the chosen option.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Shows one level of options as a single-choice list, not the library's wheels; a tap only records
 * the position, and returnData passes it on.
 */
public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final ListView optionsList;
    private final OnOptionsSelectListener listener;
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener) {
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(custom);
            if (customListener != null) customListener.customLayout(custom);
        }
        optionsList = new ListView(context);
        optionsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
            }
        });
        root.addView(optionsList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (220 * context.getResources().getDisplayMetrics().density)));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setPicker(List<T> options) {
        optionsList.setAdapter(new ArrayAdapter<T>(optionsList.getContext(),
                android.R.layout.simple_list_item_single_choice, options));
        selected = 0;
        optionsList.setItemChecked(0, true);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the chosen option to the select listener. */
    public void returnData() {
        if (listener != null && optionsList.getAdapter() != null && !optionsList.getAdapter().isEmpty()) {
            // Here positions two and three are always 0 and the view null, unlike the library,
            // which passes its other wheel positions and the clicked view.
            listener.onOptionsSelect(selected, 0, 0, null);
        }
    }
}
