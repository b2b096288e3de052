/*
 * Presenter for a withdrawal screen. It loads the user's current balance and submits a withdrawal
 * to a bank card. Both are POST requests through the shared GenericDataManager, parsed by
 * ResultParser, with this object as the callback. The two request ids let the single
 * onRequestSuccess/onRequestError pair tell the replies apart. A balance reply goes to the
 * delegate as a formatted number, while a withdrawal reply either notifies the delegate or shows a
 * failure toast.
 */
package com.solrolin.susong.presenter;

import android.content.Context;

import com.solrolin.susong.bean.BankCard;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.utils.data.NumberUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.BankCardParaFactory;
import com.solrolin.susong.rest.request.BankCardRequestURL;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.UserRequestParaFactory;
import com.solrolin.susong.rest.request.UserRequestURL;
import com.solrolin.susong.view.viewdelegate.IGetBalanceDelegate;

import net.tsz.afinal.http.AjaxParams;

public class GetBalancePresenterCompl implements IGetBalancePresenter,IRequestCallback{

	/**
	 * Used for the progress dialog and the toasts; it is kept for the presenter's whole life.
	 */
	private Context mContext;
	IGetBalanceDelegate mDelegate;
	GenericDataManager manager = GenericDataManager.getInstance();
	/**
	 * Request ids. They must stay distinct, because both callbacks branch on them.
	 */
	private final int Get_Balance=1;
	private final int Get_User_Balance=2;	

	public GetBalancePresenterCompl(Context context,IGetBalanceDelegate delegate){
		this.mContext=context;
		this.mDelegate=delegate;
	}
	
	@Override
	/***初始化获取余额***/
	public void getUserBalance() {
		// The parameters take no input from this class. The reply comes back to onRequestSuccess
		// under Get_User_Balance.
		AjaxParams mParams=UserRequestParaFactory.getInstance().getBalance();
		manager.dataRequest(Get_User_Balance, "post" ,UserRequestURL.URL_Get_Balance,mParams, new ResultParser(), this);

	}
	
	@Override
	/***提现请求***/
	public void commit(final BankCard bankcard,String money) {
		// The dialog opened here is hidden on any reply, including one for getUserBalance, and on
		// a failed withdrawal.
		DialogUtils.showProgressDialog(mContext, "正在处理。。");
		// The amount stays a string and goes to the server as given; this method does no range or
		// format check.
		AjaxParams params=BankCardParaFactory.getInstance().getParamsGetBalance(money, bankcard.getBank(), bankcard.getCardNumber(),bankcard.getCardUser());
		manager.dataRequest(Get_Balance, "post" ,BankCardRequestURL.URL_get_balance,params, new ResultParser(), this);

		
	}

	@Override
	public void onRequestStart(int id) {
		
	}

	
	/***请求成功，解析数据***/
	@Override
	public void onRequestSuccess(int id, Result<?> result) {
		DialogUtils.hideProgressDialog();
		switch (id) {
		case Get_Balance:
			// A reply that is not OK gets the same toast as a network error in onRequestError.
			if(result.isOK()){
				/***通知提现完成***/
				if(mDelegate!=null){
					mDelegate.finishedGetBalance();
				}
			}else{
				ToastUtils.showShort(mContext, "提现失败");
			}
			break;
		case Get_User_Balance:
			if(result.isOK()){
				if(mDelegate!=null){
					// The retmsg is turned into text, parsed as a double and formatted by
					// NumberUtils. For example, "12.5" is parsed to 12.5 before formatting. A
					// non-numeric retmsg makes parseDouble throw NumberFormatException. A balance
					// reply that is not OK is ignored and the delegate is not called.
					mDelegate.getMyMoney(NumberUtils.formatToDoubleTwo(Double.parseDouble(result.getRetmsg().toString())));
				}
			}
			break;
			default:
				break;
		}

	}

	@Override
	public void onRequestError(int id, int errorNo, String strMsg) {
		DialogUtils.hideProgressDialog();
		// Errors for the balance request show no message to the user.
		if (id == Get_Balance) {
			ToastUtils.showShort(mContext, "提现失败");
		}
	}

	
}
