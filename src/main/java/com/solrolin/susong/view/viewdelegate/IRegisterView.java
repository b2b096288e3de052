package com.solrolin.susong.view.viewdelegate;

import android.view.View;

/**
 * <p>注册界面的视图抽象
 *
 */
public interface IRegisterView {
    /**
     * <p>返回
     * @param v
     */
    void onBack(View v);

    /**
     * <p>发送验证码
     * @param v
     */
    void onSendCode(View v);

    /**
     * <p>阅读用户协议
     * @param v
     */
    void onReadUserAgreement(View v);

    void setCountClock(int count);

    void onCodeClear();

    void closeKeybord();

    /**
     * <p>下一步
     * @param v
     */
    void onRegisterNext(View v);

    /**
     * Success is a boxed Boolean and may be null; the code and message come with either outcome.
     */
    void onResult(Boolean success, int code, String message);

    void initView();

    /**
     * Takes an int visibility value rather than a boolean.
     */
    void setProgressBarVisiblity(int visiblity);

}
