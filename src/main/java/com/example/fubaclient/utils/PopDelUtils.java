/*
 * Shows a bottom popup with delete and cancel buttons over an Activity and dims the window while
 * it is open. The constructor inflates the layout and routes both button clicks to the caller's
 * listener. initPopupWindow creates the popup and shows it anchored to the activity's ll_share
 * view. Any dismissal restores full window alpha.
 */
package com.example.fubaclient.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.fubaclient.R;

public class PopDelUtils implements PopupWindow.OnDismissListener{

    private View view;
    private Activity activity;
    private PopupWindow popupWindow;
    private View.OnClickListener clickListener;

    public PopDelUtils(Activity activity,View.OnClickListener clickListener) {
        this.activity=activity;
        this.clickListener=clickListener;
        view=activity.getLayoutInflater().inflate(R.layout.pop_red_del,null);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Both buttons share one listener, so it must tell them apart by view id.
        view.findViewById(R.id.pop_del).setOnClickListener(clickListener);
        view.findViewById(R.id.pop_cancel).setOnClickListener(clickListener);
    }

    /**
     * 初始化Popwindow
     */
    public void initPopupWindow() {
        popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // -0x1 is 0xFFFFFFFF, opaque white.
        ColorDrawable dw = new ColorDrawable(-0x1);
        popupWindow.setBackgroundDrawable(dw);
        //此处的第一个参数代表popupWindow依附的view
        popupWindow.showAtLocation((View) activity.findViewById(R.id.ll_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Alpha 0.5 dims the activity window behind the popup until it is dismissed.
        backgroundAlpha(0.5f);

        popupWindow.setOnDismissListener(this);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        // PopupWindow holds a single dismiss listener, so this one replaces
        // setOnDismissListener(this); both restore alpha to 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                        backgroundAlpha(1f);
            }
        });
    }

    /**
     * 关闭
     */
    public void dismissPop(){
           if (null != popupWindow) {
                        popupWindow.dismiss();
                   }
    }

    /**
     * 设置背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
    }

    public void destory() {
        // After this, dismissPop does nothing because popupWindow is null.
        popupWindow=null;
        clickListener=null;
        activity=null;
    }
}
