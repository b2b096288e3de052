/*
 * Callbacks a dialog raises for its outcomes: a star rating, speed and service ratings, calling a
 * phone number, opening WeChat, login, a confirmed phone number, and cancellation.
 */
package com.solrolin.susong.model.listeners;

public interface MyDialogListener {

    void finishedComment(int stars);

    void finishedSpeedAndServiceComment(int speedcomment, int servicecomment);

    void callDiliverman(String phone);

    void openWeichat();

    void turnToLogin();

    void identifyRight(String phoneNum);

    void cancelBtnClick();

    void cancelOrder();
}
