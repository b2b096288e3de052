package com.solrolin.susong.view.viewdelegate;

import android.view.View;

/**
 * <p>关于我们界面的视图抽象
 *
 */
public interface IAboutUsView {

    /**
     * <p>跳转到用户协议
     * @param v
     */
    void onAboutUser(View v);

    /**
     * <p>跳转到来了告诉我么
     * @param v
     */
    void onAboutIntro(View v);

    /**
     * <p>跳转到意见反馈
     * @param v
     */
    void onAboutFeedback(View v);

    /**
     * Declared alongside the three click handlers, each of which takes the clicked View.
     */
    void initView();
}
