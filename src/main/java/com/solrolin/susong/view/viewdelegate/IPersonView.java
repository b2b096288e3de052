package com.solrolin.susong.view.viewdelegate;

import android.view.View;

import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.enums.CourierStateEnum;
import com.solrolin.susong.model.enums.LoadEnum;

/**
 * <p>个人界面的视图抽象:主界面个人信息界面的接口抽象,
 * 个人视图包括普通用户和速递员的时候有点不同，这里都包括了
 */
public interface IPersonView {
    /**
     * <p>个人信息或登录
     *
     * @param v 界面中的View
     */
    void personinfoOrlogin(View v);

    /**
     * <p>设置速递员
     *
     * @param v 界面的View
     */
    void supplySudi(View v);

    /**
     * Takes the clicked View, like the other click handlers in this interface.
     */
    void setPrince(View v);
    /**
     * <p>查看账单
     *
     * @param v 界面的View
     */
    void onBill(View v);

    /**
     * <p>我的钱包
     *
     * @param v 界面的View
     */
    void onMyWallet(View v);

    /**
     * <p>关于我们
     *
     * @param v 界面的View
     */
    void onAboutUs(View v);

    /**
     * <p>初始化加载状态
     */
    void refreshLoadState();

    /**
     * <p>设置用户加载的状态
     * <p>包括用户已经登录
     * <p>包括用户已经注销登录
     *
     * @param status 登录的状态
     * @param user   用户的信息
     */
    void onSetLoadState(LoadEnum status, UserModel user);

    /**
     * <p>设置用户的不同状态
     * @param state
     * @param info
     */
    void supplySudiTip(CourierStateEnum state,String info);

    /**
     * <p>设置我的速订右上角图标的可见性：没有未完成的订单则隐藏，有则显示
     * @param visibility
     */
    void setSendIcon(Boolean visibility);

    /**
     * The count is a plain int; nothing here restricts it to non-negative values.
     */
    void setUnreadMyOrder(int count);
}
