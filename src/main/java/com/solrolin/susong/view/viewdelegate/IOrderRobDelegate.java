package com.solrolin.susong.view.viewdelegate;

/**
 * <p>订单抢单的代理
 *
 */
public interface IOrderRobDelegate {
    /**
     * <p>订单抢单完成
     * @param order_id 抢到的订单的id
     */
    void finishedRob(int order_id);
}
