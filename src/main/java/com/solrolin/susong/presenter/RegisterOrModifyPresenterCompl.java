/*
 * Runs phone verification for registering or for changing a password: it checks the number, asks
 * the server for an SMS code, shows a countdown and compares the typed code. For Register,
 * onSendCode first asks the server whether the phone is taken, and only a reply of 0 posts
 * SMS_SENDING; for ModifyPsd it posts SMS_SENDING at once. The Handler then starts a TimeThread
 * countdown and requests the code. The server's reply is stored in mCode, and registerNext checks
 * the typed code against it locally. mTel is set by onSendCode and is required by registerNext.
 */
package com.solrolin.susong.presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.enums.TelCodeEnum;
import com.solrolin.susong.model.utils.data.VerificationUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.UserRequestParaFactory;
import com.solrolin.susong.rest.request.UserRequestURL;
import com.solrolin.susong.view.viewdelegate.IRegisterView;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpStatus;

public class RegisterOrModifyPresenterCompl implements
		IRegisterOrModifyPresenter, IRequestCallback {
	MyApplication myApplication = MyApplication.getInstance();
	String TAG = getClass().getSimpleName();
	GenericDataManager mDataManager;

	/**
	 * SMS_SUBMIT and CHECK_PHONE are request ids seen by the callbacks. SMS_SENDING,
	 * SMS_WAIT_FOR_RECEIVE and SMS_ERROR are Handler message kinds.
	 */
	private final static int SMS_SENDING = 0;
	private final static int SMS_WAIT_FOR_RECEIVE = 1;
	private final static int SMS_SUBMIT = 2;
	private final static int SMS_ERROR = 3;
	private final static int CHECK_PHONE = 4;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the presenter.
	 * Countdown messages from TimeThread are therefore handled on that thread, which can touch the
	 * view.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AjaxParams mParams;
			switch (msg.what) {
			case SMS_SENDING:// 启动倒计时并请求验证码
				// Each SMS_SENDING starts a new countdown thread. Any earlier thread's reference
				// is replaced without stopping it, so two sends feed two countdowns to the same
				// view.
				mTimeThread = new Thread(new TimeThread());
				mTimeThread.start();
				mParams = UserRequestParaFactory.getInstance().requestPhoneCode(
						mTel);
				mDataManager.dataRequest(SMS_SUBMIT, "post",
						UserRequestURL.URL_Request_Code
						, mParams, new ResultParser(),
						RegisterOrModifyPresenterCompl.this);
				break;
			case SMS_WAIT_FOR_RECEIVE:// 更新倒计时
				mIRegisterView.setCountClock(msg.arg1);
				break;
			case SMS_ERROR:// 显示效验码错误
				mIRegisterView.onCodeClear();
				ToastUtils.showShortByid(myApplication, R.string.code_error);
				break;
			}
		}
	};

	Thread mTimeThread;

	// 每秒发送一次剩余秒数，从 60 倒数到 -1
	public class TimeThread implements Runnable {
		@Override
		public void run() {
			// i runs 60, 59, …, 0, -1, which is 62 messages about one second apart. Because i
			// drops only after a sleep finishes, an interrupt sends the same count again.
			for (int i = 60; i >= -1; ) {
				try {
					Message tMsg = new Message();
					tMsg.what = SMS_WAIT_FOR_RECEIVE;
					tMsg.arg1 = i;
					mHandler.sendMessage(tMsg);
					Thread.sleep(1000);
					i--;
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e(TAG, "线程出错" + e.getMessage());
				}
			}
		}
	}

	IRegisterView mIRegisterView;
	TelCodeEnum mTelUsage;

	public RegisterOrModifyPresenterCompl(IRegisterView IRegisterView,
			TelCodeEnum telUsage) {
		this.mDataManager = GenericDataManager.getInstance();
		this.mIRegisterView = IRegisterView;
		this.mTelUsage = telUsage;
		initSMSSDK();
	}

	@Override
	public void initSMSSDK() {
	}

	/**
	 * mTel is set only after a valid number, so registerNext reports load_tel_empty until then.
	 * mCode stays null until the server returns a code, so every typed code fails the equals check
	 * before that.
	 */
	String mTel, mCode;

	@Override
	public void onSendCode(String tel) {
		if (!VerificationUtils.isMobile(tel))// 判断是否是手机号
		{
			mIRegisterView.onResult(false, HttpStatus.SC_EXPECTATION_FAILED,
					myApplication.getString(R.string.load_tel_error));
		} else {
			AjaxParams mParams;
			switch (mTelUsage){
			case Register:
				mParams = UserRequestParaFactory.getInstance().checkPhone(tel);
				mDataManager.dataRequest(CHECK_PHONE, "post",
						UserRequestURL.URL_Check_Phone, mParams,
						new ResultParser(), this);
				break;
			case ModifyPsd:
				mHandler.sendEmptyMessage(SMS_SENDING);
				break;
			}	
			// For ModifyPsd the Handler reads mTel only when it later processes SMS_SENDING. If
			// onSendCode runs on the Handler's thread, this assignment has already happened by
			// then.
			this.mTel = tel;
		}
	}

	@Override
	public void registerNext(String code) {

		if (mTel == null) {
			mIRegisterView.onResult(false, HttpStatus.SC_EXPECTATION_FAILED,
					myApplication.getString(R.string.load_tel_empty));
		} else if (!VerificationUtils.isNumber(code)) {
			mIRegisterView.onCodeClear();
			ToastUtils.showShortByid(myApplication, R.string.code_failed);
		} else if (code.equals(mCode)) {
			mIRegisterView.onResult(true, HttpStatus.SC_OK, mTel);
		} else {
			mHandler.sendEmptyMessage(SMS_ERROR);
		}
	}

	@Override
	public void onRequestStart(int requestId) {
		mIRegisterView.setProgressBarVisiblity(View.VISIBLE);
	}

	@Override
	public void onRequestSuccess(int requestId, Result<?> result) {
		mIRegisterView.setProgressBarVisiblity(View.GONE);
		switch (requestId) {
		case SMS_SUBMIT:
			if (result.isOK()) {
				// The code arrives as an Integer in retmsg and is kept as its decimal string for
				// the equals check in registerNext.
				mCode = ((Integer) result.getRetmsg()).toString();
			} else {
				ToastUtils.showShort(myApplication, result.getErrmsg());
			}
			break;
		case CHECK_PHONE:
			if (result.isOK()) {
				// A value of 0 starts the SMS step and 1 shows code_exist; any other value does
				// nothing.
				int msg = (Integer) result.getRetmsg();
				if (msg == 0) {
					mHandler.sendEmptyMessage(SMS_SENDING);
				}
				if (msg == 1) {
					ToastUtils.showShortByid(myApplication, R.string.code_exist);
				}
			} else {
				ToastUtils.showShort(myApplication, result.getErrmsg());
			}
			break;
		}
	}

	@Override
	public void onRequestError(int requestId, int errorNo, String strMsg) {
		// Any network error only toasts and hides the bar. A countdown already started keeps
		// running.
		ToastUtils.showShort(myApplication, strMsg);
		mIRegisterView.setProgressBarVisiblity(View.GONE);
	}
}
