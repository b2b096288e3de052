/*
 * One setter that shows the wallet balance, passed as a string.
 */
package com.solrolin.susong.view.viewdelegate;

/**
 * <p>我的钱包界面的视图抽象
 *
 */
public interface IMyWalletView {
    void setMyMoney(String money);
}
