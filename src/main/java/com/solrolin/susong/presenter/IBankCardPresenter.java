/*
 * Bank card list contract: attach a ListView, download the cards, and delete a given BankCard.
 */
package com.solrolin.susong.presenter;

import android.widget.ListView;

import com.solrolin.susong.bean.BankCard;

public interface IBankCardPresenter {
	/***绑定列表视图***/
	void bindView(ListView listView);
	/***下载银行卡列表***/
	void downloadBankCardList();
	
	/***删除item项***/
	void deleteItem(BankCard card);
}
