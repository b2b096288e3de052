/*
 * Callbacks for the second application screen: one completion signal per upload step, a shared
 * failure signal, view setup, and clicks on three ID card slots.
 */
package com.solrolin.susong.view.viewdelegate;

import android.view.View;

/**
 * <p>申请速递员下一步界面的视图抽象
 *
 */
public interface IApplySudiNextView {
    /**
     * <p>判断intent是否有问题
     */
    void onIntentNull();

    /**
     * <p>上传用户信息结束
     */
    void onUploadUserDataFinish();
    /**
     * <p>上传用户IdFront结束
     */
    void onUploadIdFrontFinish();
    /**
     * <p>上传用户IdBack结束
     */
    void onUploadIdBackFinish();

    void onUploadHandsetIdFinish();

    void onUploadFailed();

    void initView();

    void onIdCard1Click(View v);

    void onIdCard2Click(View v);

    void onIdCard3Click(View v);
}
