/*
 * Login screen contract: the login click, the onRepasswordResult outcome with a success flag, code
 * and message, text clearing, and an int progress visibility.
 */
package com.solrolin.susong.view.viewdelegate;

import android.view.View;

/**
 * <p>用户登录界面的视图抽象
 *
 */
public interface IUserLoadView {
    void onUserLoad(View v);
    void onRepasswordResult(Boolean success, int code, String message);
    void onClearText();

    void onSetProgressBarVisibility(int visibility);
}
