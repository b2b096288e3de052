/*
 * Presenter for a bill list. It fetches pages of 20 bills filtered by BillStateEnum, collects them
 * in mBills and hands the whole list to IMyBillView. It can also fetch the order behind a tapped
 * bill. Both list loads share the Bill_DownloadList id, so the page counter decides whether a
 * reply replaces or extends mBills. downloadMoreList raises page before its request, and
 * onRequestError lowers it back. Header and footer on IOrderListDelegate are shown by posts before
 * requests and hidden after replies.
 */
package com.solrolin.susong.presenter;

import android.os.Handler;

import com.solrolin.susong.bean.Bill;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.enums.BillStateEnum;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.impl.BillListParser;
import com.solrolin.susong.rest.parser.impl.OrderItemParser;
import com.solrolin.susong.rest.request.BillRequestParaFactory;
import com.solrolin.susong.rest.request.BillRequestURL;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.OrderRequestParaFactory;
import com.solrolin.susong.rest.request.OrderRequestURL;
import com.solrolin.susong.view.viewdelegate.IMyBillView;
import com.solrolin.susong.view.viewdelegate.IOrderListDelegate;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class MyBillPresenterCompl implements IMyBillPresenter, IRequestCallback {
	GenericDataManager mDataManager = GenericDataManager.getInstance();
	IMyBillView mIMyBillView;
	IOrderListDelegate mListDelegate;
	/**
	 * Index of the last requested list page. Page 0 is the first page, and replies to it replace
	 * mBills.
	 */
	int page;
	/**
	 * One list object, reused. The view receives the same instance on every update.
	 */
	private final ArrayList<Bill> mBills = new ArrayList<Bill>();
	/**
	 * Request ids that route replies in onRequestSuccess. They must stay distinct.
	 */
	private final int Bill_DownloadList=0;
	private final int Get_Order=1;

	public MyBillPresenterCompl(IMyBillView IMyBillView,IOrderListDelegate delegate){
		this.mIMyBillView=IMyBillView;
		this.mListDelegate=delegate;
	}
	
	@Override
	public void getOrder(Bill bill){
		// Needs a logged-in user from UserManager. OrderItemParser turns the reply into an Order,
		// which arrives under Get_Order.
		AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsOrderDetail(bill.getId(),UserManager.getInstance().getUser().getUid());
		mDataManager.dataRequest(Get_Order, "post", OrderRequestURL.URL_Order_Detail, mParams,new OrderItemParser(), this);
		
	}
	
		
/***Part 1----- 上拉加载更多请求***/
/****
 * 1,显示尾部视图;
 * 2,页码加一
 * 3,发送下载请求
 */
	@Override
	public void downloadMoreList(BillStateEnum billStateEnum) {
		if(mListDelegate!=null){
			// new Handler() binds to the calling thread's Looper and throws if that thread has
			// none, so these methods must run on a looper thread. The post delays showFooter until
			// the current message ends.
			new Handler().post(new Runnable(){
				public void run(){
					mListDelegate.showFooter();
				}
			});
		}
		// Example: after the first list, page is 0. The first downloadMoreList asks for page 1 and
		// the second asks for page 2, each with page size 20.
		page++;
		AjaxParams mParams = BillRequestParaFactory.getInstance().getBills(billStateEnum, page, 20);
		mDataManager.dataRequest(Bill_DownloadList, "post" ,BillRequestURL.URL_Bill_Get,mParams, new BillListParser(), this);
	}
	
	
	/***Part 2 -----第一次下载账单---***/
	@Override
	public void downloadFirstList(BillStateEnum billStateEnum) {
		showHeader();
		AjaxParams mParams = BillRequestParaFactory.getInstance().getBills(billStateEnum, 0, 20);
		mDataManager.dataRequest(Bill_DownloadList, "post" ,BillRequestURL.URL_Bill_Get,mParams, new BillListParser(), this);
		// onRequestSuccess reads this value, so the reply to the first list clears mBills before
		// adding its bills.
		page=0;
	}
			
	private void showHeader(){
		if(mListDelegate!=null){
			new Handler().post(new Runnable(){
				public void run(){
					mListDelegate.showHeader();
				}
			});
		}
	}
		
		
	private void hideHeader(){
		if(mListDelegate!=null){
			new Handler().post(new Runnable(){
				public void run(){
					mListDelegate.hideHeader();
				}
			});
		}
	}

	
	
	
	
	
/*****part 3------解析账单，更新视图----***/
	@Override
	public void onRequestStart(int requestId) {
		
	}

	@Override
	public void onRequestSuccess(int requestId, Result<?> result) {
		// Runs for every reply, order detail included. The direct hideHeader call below hides it
		// too.
		hideHeader();
		switch (requestId) {
		case Bill_DownloadList:
			if(result.isOK()){
		/***请求成功才会去更新数据，否则不处理***/
				// Pages after the first are added to the bills shown, and the view gets them all.
				if (page == 0) {
					mBills.clear();
				}
				// The retmsg from BillListParser is cast to ArrayList<Bill>; any other type throws
				// ClassCastException. Example: page 0 brings 20 bills, so the view gets 20. Page 1
				// then brings 5, so it gets all 25.
				mBills.addAll((ArrayList<Bill>) result.getRetmsg());
				mIMyBillView.updateData(mBills);
			}
			break;
		case Get_Order:
			if (result.isOK()) {
				// OrderItemParser's result is cast to Order and handed to the view only when the
				// reply is OK.
				Order order = (Order) result.getRetmsg();
				mIMyBillView.onBillItem(order);
			}
			break;

		default:
			break;
		}
				
		/***代理通知HeaderView刷新***/
		if(mListDelegate!=null){
			// Runs directly on the callback thread, unlike the posted hideHeader at the top of
			// this method.
			mListDelegate.hideHeader();
			mListDelegate.hideFooter();		
		}
	}



	@Override
	public void onRequestError(int requestId, int errorNo, String strMsg) {
		// A failed later page is asked for again by the next downloadMoreList, and its footer goes.
		hideHeader();
		if (requestId == Bill_DownloadList && page > 0) {
			// Example: page 3 fails, page goes back to 2, and the next call raises it to 3 again.
			// A failed first list leaves page at 0, and Get_Order errors leave page unchanged.
			page--;
		}
		if (mListDelegate != null) {
			mListDelegate.hideFooter();
		}
	}

	
}
