/*
 * Password reset contract taking phone, password and the repeated password, plus progress
 * visibility and clean-up.
 */
package com.solrolin.susong.presenter;

public interface IRepasswordPresenter {

	/***设置Progress的显示隐藏***/
	void setProgressBarVisiblity(int visiblity);
	
	/***重置密码***/
	void doRePassword(String tel, String pwd, String rePwd);
	
	/***清理资源，避免内存泄露***/
	void clear();
}
