/*
 * A quantity stepper: it inflates a layout with a minus image, a plus image and a count TextView
 * into itself, and forwards each image click to a registered listener along with that TextView and
 * a stored item position. The view never changes the count on a click itself; the listener gets
 * the TextView and decides what to show. Until setNumberSelectorInterface is called, clicks do
 * nothing. setNum writes a count directly but ignores values below 1.
 */
package com.example.fubaclient.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fubaclient.R;

/**
 * 购买的数量加减组件
 */

public class NumberSelector extends LinearLayout implements View.OnClickListener {
    /**
     * 减
     */
    private ImageView imgJian;

    /**
     * 加
     */
    private ImageView imgAdd;

    /**
     * 商品数量
     */
    private TextView tvCount;

    private NumberSelectorListenner numberSelectorInterface;

    /**
     * 当前item的position
     */
    private int itemPosition;

    /**
     * The listener and position are stored together, so every callback can tell a list which row
     * was tapped; calling this again replaces both.
     */
    public void setNumberSelectorInterface(NumberSelectorListenner numberSelectorInterface ,int itemPosition) {
        this.numberSelectorInterface = numberSelectorInterface;
        this.itemPosition = itemPosition;
    }

    public NumberSelector(Context context) {
        super(context);
        initView();
    }

    public NumberSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NumberSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public NumberSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {

        // Attaching with true makes this LinearLayout the parent of the inflated content, so the
        // returned view is this selector and the lookups below search its new children.
        final View view=  LayoutInflater.from(getContext()).inflate(R.layout.number_selector_layout,this,true);


        imgJian = (ImageView) view.findViewById(R.id.img_jian);
        imgAdd = (ImageView) view.findViewById(R.id.img_add);
        tvCount = (TextView) view.findViewById(R.id.tv_count);





        //监听点击
        imgJian.setOnClickListener(this);
        imgAdd.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // A click from a view with any other id falls through without a callback.
        switch (view.getId()){
            case R.id.img_add:
                if(numberSelectorInterface!=null){
                    numberSelectorInterface.countAddClickListenner(tvCount,itemPosition);
                }
                break;
            case R.id.img_jian:


                if(numberSelectorInterface!=null){
                    numberSelectorInterface.countjianClickListenner(tvCount,itemPosition);
                }
                break;
        }
    }

    /**
     * 设置商品数量数字
     */
    public void setNum(String num){
        // A value such as "0" or "-2" leaves the shown count unchanged, while a string that is not
        // an integer makes Integer.valueOf throw NumberFormatException.
        if (Integer.valueOf(num)<1){
            return;
        }
        tvCount.setText(num);
    }



    /**
     * 加减组件的回调
     */
    public interface NumberSelectorListenner{

        /**
         * 加的回调
         * @param  itemPosition:当前item的position
         */
        void countAddClickListenner(TextView textView, int itemPosition);

        /**
         * 减的回调
         * @param  itemPosition:当前item的position
         */
        void countjianClickListenner(TextView textView,int itemPosition);

    }

}
