/*
 * Has one method, called once saving the card has completed.
 */
package com.solrolin.susong.view.viewdelegate;

/**
 * <p>绑定银行卡界面委托的抽象，监听保存结果
 */
public interface IBindCardDelegate {
    void finishedSaveCard();
}
