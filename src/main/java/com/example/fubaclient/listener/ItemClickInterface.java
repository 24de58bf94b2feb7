package com.example.fubaclient.listener;

/**
 * recylcerview item 点击回调
 */

public interface ItemClickInterface {

    /**
     * Receives the clicked position. WaitUse_MerchantFragment uses it to index its order list.
     */
    void itemClickListener(int posistion);
}
