/*
 * Callbacks for an order in progress: cancel, confirm, payment start with WechatParams, and
 * payment and purchase completion.
 */
package com.solrolin.susong.view.viewdelegate;

import com.solrolin.susong.bean.WechatParams;

public interface IOrderBeginningDelegate {
    void finishCancel();

    void beginPay(WechatParams params);

    void finishConfirm();

    void finishPay();

    void buyFinish();

    void almostFinished();
}
