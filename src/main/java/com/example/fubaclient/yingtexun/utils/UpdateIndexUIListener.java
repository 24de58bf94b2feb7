package com.example.fubaclient.yingtexun.utils;

/**
 * 通讯录滚动时更新悬浮的字母索引
 */
public interface UpdateIndexUIListener {

    /** 索引的上边距(像素) */
    void onUpdatePosition(int position);

    /** 索引显示的字母 */
    void onUpdateText(String text);
}
