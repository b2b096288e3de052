package com.solrolin.susong.view.viewdelegate;

/**
 * <p>账户充值代理，监听账户充值的结果
 */
public interface IPayDelegate {
    /**
     * 获取支付结果成功
     */
    void finishPay();

    /**
     * 获取支付结果失败
     */
    void payFailed();
}
