/*
 * Courier status contract: switch state by an integer status, check it with or without a tip, and
 * refresh the load state.
 */
package com.solrolin.susong.presenter;

public interface IPersonPresenter {

	/***切换配送员状态***/
	public void switchCourierState(int user_status);
	/***检测当前用户状态***/
	public void checkCourierState();
	/***检测当前用户---无提示***/
	public void checkCourierStateNoTip();
	/***刷新当前订单数量***/
	public void refreshLoadState();
}
