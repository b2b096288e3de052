/*
 * Delivers the balance as a string, with a separate end-of-fetch signal.
 */
package com.solrolin.susong.view.viewdelegate;

/**
 * <p>获取余额界面委托的抽象，监听获取结果
 */
public interface IGetBalanceDelegate {
    void getMyMoney(String money);

    void finishedGetBalance();
}
