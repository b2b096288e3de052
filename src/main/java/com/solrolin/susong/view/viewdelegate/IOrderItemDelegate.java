/*
 * Lets a view refresh itself from an Order and open another view.
 */
package com.solrolin.susong.view.viewdelegate;

import com.solrolin.susong.bean.Order;

/**
 * <p>订单条目的委托View
 */
public interface IOrderItemDelegate {
    void updateView(Order order);

    void openView();
}
