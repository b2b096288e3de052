package com.solrolin.susong.view.viewdelegate;

import android.view.View;

/**
 * 申请速递员界面的视图抽象
 */
public interface IApplySudiView {
    /**
     * <p>选择地点
     * @param v
     */
    void pickAddress(View v);

    /**
     * <p>跳转到下一步(提交)
     */
    void toApplySudiNextActivity();

    /**
     * <p>从通讯录选择联系人
     * @param v
     */
    void findByContact(View v);

    /**
     * <p>用户姓名有问题
     *
     * @param message
     */
    void onUserNameProblem(String message);

    /**
     * <p>用户身份证有问题
     *
     * @param message
     */
    void onUserIdProblem(String message);

    /**
     * <p>地址有问题
     *
     * @param message
     */
    void onAddressProblem(String message);

    /**
     * <p>紧急联系人有问题
     *
     * @param message
     */
    void onEmPersonProblem(String message);

    /**
     * <p>紧急联系人电话有问题
     *
     * @param message
     */
    void onEmPhoneNumProblem(String message);
}
