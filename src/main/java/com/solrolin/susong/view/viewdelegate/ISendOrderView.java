package com.solrolin.susong.view.viewdelegate;

import android.view.View;

/**
 * 发单界面的视图抽象
 */
public interface ISendOrderView {

    /**
     * <p>确认订单
     * @param orderId
     */
    void goToOrder(int orderId);

    /**
     * <p>地图的点击
     * @param v
     */
    void onMapClick(View v);

    /**
     * <p>设置终点地址
     * @param title
     */
    void setEndAddress(String title);

    /**
     * <p>设置距离
     * @param distance
     */
    void setDistance(String distance);
}
