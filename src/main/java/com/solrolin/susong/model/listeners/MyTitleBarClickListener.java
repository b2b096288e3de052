/*
 * Click callbacks for a title bar's left icon, right button and right icon.
 */
package com.solrolin.susong.model.listeners;

public interface MyTitleBarClickListener {

    void onLeftIconClick();

    void onRightBtnClick();

    void onRightIconClick();
}
