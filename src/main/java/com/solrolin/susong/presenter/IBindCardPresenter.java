/*
 * Contract that saves a new bank card or modifies the card with a given id.
 */
package com.solrolin.susong.presenter;

public interface IBindCardPresenter {
	/***保存新添加的的银行卡信息***/
	public void saveNewCard(String bank, String cardNumber, String cardUser);
	/***修改当前银行卡信息***/
	public void modifyCard(String id,String bank, String cardNumber, String cardUser);

}
