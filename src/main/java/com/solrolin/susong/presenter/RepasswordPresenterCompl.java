/*
 * Completes registration or a password change after the phone step: it validates both password
 * entries, then posts a register or a change-password request. The TelCodeEnum fixed at
 * construction chooses which. onRequestSuccess branches on that enum, not on the request id, so
 * one instance serves one flow. A successful registration completes mUserModel with the returned
 * uid, saves it, starts push and records the login time. A successful password change logs the
 * user out.
 */
package com.solrolin.susong.presenter;

import android.view.View;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.enums.TelCodeEnum;
import com.solrolin.susong.model.utils.data.AccountUtils;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.push.PushManager;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.UserRequestParaFactory;
import com.solrolin.susong.rest.request.UserRequestURL;
import com.solrolin.susong.view.viewdelegate.IUserLoadView;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpStatus;

public class RepasswordPresenterCompl implements IRepasswordPresenter,
		IRequestCallback {
	/**
	 * Id for the register request. The password-change request uses 1, but replies are routed by
	 * mTelCodeEnum, so neither id is read.
	 */
	private static final int REGISTER = 0;
	String TAG = getClass().getSimpleName();
	GenericDataManager mDataManager;
	MyApplication myApplication = MyApplication.getInstance();
	TelCodeEnum mTelCodeEnum;

	IUserLoadView mIRepasswordView;
	AjaxParams mParams;

	public RepasswordPresenterCompl(IUserLoadView IRepasswordView,
			TelCodeEnum telCodeEnum) {
		this.mDataManager = GenericDataManager.getInstance();
		this.mIRepasswordView = IRepasswordView;
		this.mTelCodeEnum = telCodeEnum;
	}

	/**
	 * Built in doRePassword before the register request and completed in onRequestSuccess, so that
	 * reply needs a prior doRePassword call in Register mode.
	 */
	UserModel mUserModel;

	@Override
	public void clear() {
		mIRepasswordView.onClearText();
		mIRepasswordView.onSetProgressBarVisibility(View.GONE);
	}

	@Override
	public void doRePassword(String tel, String pwd, String rePwd) {
		// The bar is shown before validation. The two validation failures report through
		// onRepasswordResult without hiding it here.
		mIRepasswordView.onSetProgressBarVisibility(View.VISIBLE);
		if (AccountUtils.checkPassword(pwd)
				&& AccountUtils.checkPassword(rePwd)) {
			// A mismatch of two well-formed entries gives SC_EXPECTATION_FAILED, while a
			// checkPassword failure gives SC_INTERNAL_SERVER_ERROR. The view can tell the two
			// cases apart by the code.
			if (!pwd.equals(rePwd)) {
				mIRepasswordView.onRepasswordResult(false,
						HttpStatus.SC_EXPECTATION_FAILED, null);
			} else {
				switch (mTelCodeEnum) {
				case Register:
					// The push device token is sent as the alias and also kept on the model that
					// becomes the saved user.
					String alias = PushManager.getInstance().getDeviceToken();
					mUserModel = new UserModel(tel, pwd);
					mUserModel.setAlias(alias);
					mParams = UserRequestParaFactory.getInstance().register(tel, pwd, alias);
					mDataManager.dataRequest(REGISTER, "post",
							UserRequestURL.URL_Modify_User, mParams,
							new ResultParser(), this);
					break;
				case ModifyPsd:
					mParams = UserRequestParaFactory.getInstance().changePsd(tel,pwd);
					mDataManager.dataRequest(1, "post",
							UserRequestURL.URL_User_ChangePsd, mParams,
							new ResultParser(), this);
					break;
				}
			}
		} else {
			mIRepasswordView.onRepasswordResult(false,
					HttpStatus.SC_INTERNAL_SERVER_ERROR, null);
		}
	}

	@Override
	public void setProgressBarVisiblity(int visiblity) {
		mIRepasswordView.onSetProgressBarVisibility(visiblity);
	}

	@Override
	public void onRequestStart(int requestId) {
		setProgressBarVisiblity(View.VISIBLE);
	}

	@Override
	public void onRequestSuccess(int requestId, Result<?> result) {
		setProgressBarVisiblity(View.GONE);
		switch (mTelCodeEnum) {
		case Register:
			if (result.isOK()) {
				// retmsg holds the new uid as an Integer. It is set on the model before saving and
				// then used to start push.
				int uid = (Integer) result.getRetmsg();
				mUserModel.setUid(uid);
				mUserModel.setUname("未知");
				UserManager.getInstance().setUser(mUserModel);
				PushManager.getInstance().setStartPush(uid);
				SharedPreferencesUtils.setLoadTime(true);// 记录登陆时间戳
				mIRepasswordView.onRepasswordResult(true,
						HttpStatus.SC_OK, null);
			} else {
				ToastUtils.showShort(myApplication, result.getErrmsg());
			}
			break;
		case ModifyPsd:
			if (result.isOK()) {
				// exitUser runs before the view hears of success, so the stored user is already
				// cleared when it reacts.
				UserManager.getInstance().exitUser();
				mIRepasswordView.onRepasswordResult(true,
						HttpStatus.SC_OK, null);
			} else {
				ToastUtils.showShort(myApplication, result.getErrmsg());
			}
			break;
		}
	}

	@Override
	public void onRequestError(int requestId, int errorNo, String strMsg) {
		// Errors only hide the bar and toast. mUserModel stays as built until the next
		// doRePassword replaces it.
		setProgressBarVisiblity(View.GONE);
		ToastUtils.showShort(myApplication, strMsg);
	}
}
