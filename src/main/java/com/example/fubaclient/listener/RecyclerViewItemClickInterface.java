package com.example.fubaclient.listener;

import android.view.View;

/**
 * recylcerview  recylcerview的 child view 点击事件,注意这里不是item，如果想回调item，把x，y传给item
 */

public interface RecyclerViewItemClickInterface {

    /**
     * Receives the clicked child view itself, not a position.
     */
    void itemClickListener(View view);
}
