/*
 * Contract implemented by GetBalancePresenterCompl: load the user's balance and submit a
 * withdrawal to a card.
 */
package com.solrolin.susong.presenter;

import com.solrolin.susong.bean.BankCard;

public interface IGetBalancePresenter {
	void getUserBalance();//获取当前余额
	
	void commit(BankCard bankcard,String money);//提交信息
}
