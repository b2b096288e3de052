/*
 * Login contract taking phone and password, with progress visibility control and clean-up.
 */
package com.solrolin.susong.presenter;

public interface IUserLoadPresenter {
	
	void doUserLoad(String tel, String passwd);

	/***设置Progress的显示隐藏***/
	void setProgressBarVisiblity(int visiblity);
	
	/***清理资源，避免内存泄露***/
	void clear();
}
