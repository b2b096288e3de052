/*
 * Single callback, invoked when resending an order has finished.
 */
package com.solrolin.susong.view.viewdelegate;

/**
 * <p>订单再次发出
 *
 */
public interface IOrderResendDelegate {

    void finishResendOrder();
}
