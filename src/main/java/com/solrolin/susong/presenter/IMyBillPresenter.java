/*
 * Contract implemented by MyBillPresenterCompl: first and further pages of bills filtered by
 * BillStateEnum, plus fetching the order behind a Bill.
 */
package com.solrolin.susong.presenter;

import com.solrolin.susong.bean.Bill;
import com.solrolin.susong.model.enums.BillStateEnum;

public interface IMyBillPresenter {
	/***第一次下载所有账单接口***/
	public void downloadFirstList(BillStateEnum mBillStateEnum);
	
	/***下载更多账单接口***/
	public void downloadMoreList(BillStateEnum billStateEnum);
	
	public void getOrder(Bill bill);

}
