/*
 * Bill screen contract: set up data, receive an updated list of bills, and open an Order.
 */
package com.solrolin.susong.view.viewdelegate;

import com.solrolin.susong.bean.Bill;
import com.solrolin.susong.bean.Order;

import java.util.ArrayList;

/**
 * <p>普通账单界面/速递员账单界面
 *
 */
public interface IMyBillView {
    void onBillItem(Order order);

    void initData();

    void updateData(ArrayList<Bill> bills);
}
