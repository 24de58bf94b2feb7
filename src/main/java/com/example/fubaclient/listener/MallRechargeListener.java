/*
 * Two-outcome callback: implementers get success() or failed(), with no payload.
 */
package com.example.fubaclient.listener;

/**
 * 商城订单支付监听
 */

public interface MallRechargeListener {

    void success();

    void failed();
}
