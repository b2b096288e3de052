/*
 * Drives the personal page: it loads the logged-in user into the view and queries or switches the
 * user's courier state on the server. refreshLoadState works synchronously from UserManager. The
 * three courier calls post through GenericDataManager and land in onRequestSuccess, keyed by
 * request id. The two state checks use the same URL and differ only in what the reply updates: a
 * tip with the state, or just the send icon. A switch keeps the requested status in mWorkStatus
 * until the reply decides whether it is stored.
 */
package com.solrolin.susong.presenter;

import com.solrolin.susong.bean.Result;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.enums.CourierStateEnum;
import com.solrolin.susong.model.enums.LoadEnum;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.ApplySudiRequestParaFactory;
import com.solrolin.susong.rest.request.ApplySudiRequestURL;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.view.viewdelegate.IPersonView;

import net.tsz.afinal.http.AjaxParams;

public class PersonPresenterCompl implements IPersonPresenter,
		IRequestCallback {
	GenericDataManager mDataManager = GenericDataManager.getInstance();
	AjaxParams mParams = null;
	IPersonView mIPersonView;
	UserManager mUserManager;
	private int mWorkStatus;

	/**
	 * Request ids. The first two share one endpoint, so the id alone decides which view call
	 * handles the reply.
	 */
	final int CheckCourierState = 0;
	final int CheckCourierStateNoTip = 1;
	final int SwitchCourierState = 2;

	public PersonPresenterCompl(IPersonView IPersonView) {
		this.mIPersonView = IPersonView;
		mUserManager = UserManager.getInstance();
	}

	@Override
	public void refreshLoadState() {
		// Refreshing first makes getUser reflect the current login. A null user means nobody is
		// logged in and the view gets unload with no model.
		mUserManager.refreshUser();
		UserModel userModel = mUserManager.getUser();
		if (userModel == null) {
			mIPersonView.onSetLoadState(LoadEnum.unload, null);
		} else {
			mIPersonView.onSetLoadState(LoadEnum.load, userModel);
		}
	}

	@Override
	public void checkCourierState() {
		mParams = ApplySudiRequestParaFactory.getInstance().sendUid();
		mDataManager.dataRequest(CheckCourierState, "post",
				ApplySudiRequestURL.URL_courier_request_status, mParams,
				new ResultParser(), this);

	}

	@Override
	public void checkCourierStateNoTip() {
		mParams = ApplySudiRequestParaFactory.getInstance().sendUid();
		mDataManager.dataRequest(CheckCourierStateNoTip, "post",
				ApplySudiRequestURL.URL_courier_request_status, mParams,
				new ResultParser(), this);

	}

	@Override
	public void switchCourierState(int isWork) {
		this.mWorkStatus = isWork;
		mParams = ApplySudiRequestParaFactory.getInstance().courierSwitchStatus(mWorkStatus);
		mDataManager.dataRequest(SwitchCourierState, "post",ApplySudiRequestURL.URL_courier_switch_status, mParams,
				new ResultParser(), this);
	}

	@Override
	public void onRequestStart(int requestId) {
	}

	@Override
	public void onRequestSuccess(int requestId, Result<?> result) {
		switch (requestId) {
		case CheckCourierState:
			// retcode is used as an index into CourierStateEnum.values(), so it must be a valid
			// ordinal. For example, 0 picks the first constant, while an out-of-range code throws
			// ArrayIndexOutOfBoundsException. retmsg must also be non-null for toString.
			int isWorkStatus = result.getRetcode();
			String supplyTip = result.getRetmsg().toString();
			mIPersonView.supplySudiTip(CourierStateEnum.values()[isWorkStatus],
					supplyTip);
			break;
		case CheckCourierStateNoTip:
			// A retcode of 3 hides the send icon. Any other code, including a failure code, shows
			// it.
			if(result.getRetcode()==3){
				mIPersonView.setSendIcon(false);
			}else{
				mIPersonView.setSendIcon(true);
			}
			break;
		case SwitchCourierState:
			UserModel userModel = UserManager.getInstance().getUser();
			// Only a status the server took is stored.
			if (result.isOK() && userModel != null && userModel.getExtra() != null) {
				userModel.getExtra().setStatus(mWorkStatus);
				UserManager.getInstance().setUser(userModel);
			}
			break;
		}
	}

	/**
	 * Errors are ignored, so a failed switch leaves the cached status untouched.
	 */
	@Override
	public void onRequestError(int requestId, int errorNo, String strMsg) {

	}
}
