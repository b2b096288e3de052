package com.solrolin.susong.view.viewdelegate;

/**
 * 地图界面的视图抽象
 */
public interface IMapView {

    /**
     * <p>给addressView显示地址
     * @param title
     */
    void setAddress(String title);
}
