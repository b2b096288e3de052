/*
 * Lets order lists show or hide their header and footer, and show a progress dialog with text.
 */
package com.solrolin.susong.view.viewdelegate;

/**
 * <p>我的速订/我的任务/我的订单的代理
 *
 */
public interface IOrderListDelegate {
    void hideHeader();

    void showHeader();

    void showFooter();

    void hideFooter();

    void showProgressDialog(String s);

    void hideProgressDialog();

}
