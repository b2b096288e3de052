/*
 * Presenter for a wallet screen. doGetMoney sends a balance POST through GenericDataManager, with
 * ResultParser and this object as the callback. An OK reply's retmsg is parsed as a double,
 * formatted by NumberUtils and passed to IMyWalletView.setMyMoney. Replies that are not OK, and
 * errors, leave the view unchanged.
 */
package com.solrolin.susong.presenter;

import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.UserRequestParaFactory;
import com.solrolin.susong.rest.request.UserRequestURL;
import com.solrolin.susong.view.viewdelegate.IMyWalletView;

import net.tsz.afinal.http.AjaxParams;

public class MyWalletPresenterCompl implements IMyWalletPresenter,IRequestCallback {

	IMyWalletView mIMyWalletView;
	GenericDataManager mDataManager = GenericDataManager.getInstance();
	/**
	 * Holds the parameters of the latest request; each doGetMoney call replaces them.
	 */
	AjaxParams mParams = null;

	public MyWalletPresenterCompl(IMyWalletView IMyWalletView){
		this.mIMyWalletView=IMyWalletView;
		
	}
		
	@Override
	public void doGetMoney() {
		mParams = UserRequestParaFactory.getInstance().getBalance();
		// Id 0 is never checked, because this presenter sends only one kind of request.
		mDataManager.dataRequest(0, "post" ,UserRequestURL.URL_Get_Balance,mParams, new ResultParser(), this);
		
	}

	@Override
	public void onRequestStart(int id) {
				
	}

	@Override
	public void onRequestSuccess(int id, Result<?> result) {
		if(result.isOK()){
			// For example, "8" parses to 8.0 before formatting. A non-numeric retmsg makes
			// parseDouble throw NumberFormatException.
			double money = Double.parseDouble(result.getRetmsg().toString());
			mIMyWalletView.setMyMoney(NumberUtils.formatToDoubleTwo(money));
		}
		
	}

	/**
	 * Failures are ignored, so the view keeps whatever amount it last showed.
	 */
	@Override
	public void onRequestError(int id, int errorNo, String strMsg) {
	}

}
