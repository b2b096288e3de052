package com.solrolin.susong.view.viewdelegate;

/**
 * <p>订单抢单的代理
 *
 */
public interface IOrderRobDelegate {
    /**
     * <p>订单抢单完成
     * @param result 0表示抢单失败 1表示抢单成功
     */
    void finishedRob(int result);
}
