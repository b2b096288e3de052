/*
 * Single-method contract implemented by MyWalletPresenterCompl, which answers through its
 * IMyWalletView.
 */
package com.solrolin.susong.presenter;

public interface IMyWalletPresenter {

/***
 * 向服务器请求当前的提现金额;
 * 
 */
	void doGetMoney();
	
}
