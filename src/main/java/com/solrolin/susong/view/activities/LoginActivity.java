/*
 * Login screen that passes the phone number and password to the presenter and reacts to its
 * callbacks. The presenter drives onSetProgressBarVisibility while it works and reports the
 * outcome through onRepasswordResult. A success closes the screen with RESULT_OK; a failure shows
 * a message chosen by status code and clears the fields. The title bar's right button opens
 * RegisterActivity for registration, and the forget link opens it for a password change. Any
 * RESULT_OK coming back from it closes this screen too.
 */
package com.solrolin.susong.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrolin.susong.R;
import com.solrolin.susong.model.enums.TelCodeEnum;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.model.utils.ui.WidgetUtils;
import com.solrolin.susong.presenter.IUserLoadPresenter;
import com.solrolin.susong.presenter.UserLoadPresenterCompl;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.view.customviews.ClearEditText;
import com.solrolin.susong.view.viewdelegate.IUserLoadView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.HttpStatus;

public class LoginActivity extends FinalActivity implements IUserLoadView,
		MyTitleBarClickListener,OnTouchListener{
	@ViewInject(click = "onForgetPsd", id = R.id.load_password_forget)
	TextView mForgetTv;
	@ViewInject(id = R.id.progress_load)
	ProgressBar mLoadProgress;
	@ViewInject(id = R.id.load_tel)
	ClearEditText mLoadTelEt;
	@ViewInject(id = R.id.load_password)
	ClearEditText mLoadPsdEt;
	@ViewInject(click = "onUserLoad", id = R.id.btn_load)
	Button mbtnLoad;
	@ViewInject(id = R.id.login_layout)
	private LinearLayout mLinearLayout;
	
	IUserLoadPresenter mUserLoadPresenterCompl;
	
	private TitleBarManager titleBarManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		mUserLoadPresenterCompl = new UserLoadPresenterCompl(this);
	}
	
	private void initView() {
		titleBarManager = TitleBarManager.newInstance(this, this);
		titleBarManager.showTbTitle(R.string.load_btn);
		titleBarManager.showRightBtn(R.string.load_btn_register);
		mLoadProgress.setVisibility(View.INVISIBLE);
		// The reset-password text is wrapped in an underline tag and followed by a question mark.
		mForgetTv.setText(Html.fromHtml("<u>" + getString(R.string.load_repassword)
				+ "</u>?"));
		mLinearLayout.setOnTouchListener(this);
		mbtnLoad.setOnTouchListener(this);
	}

	@Override
	public void onClearText() {
		mLoadTelEt.getText().clear();
		mLoadPsdEt.getText().clear();
	}

	@Override
	public void onRepasswordResult(Boolean result, int code, String info) {
		if (result) {
			ToastUtils.showShortByid(this, R.string.load);
			setResult(RESULT_OK);
			finish();
		} else {
			// Codes 404 and 417 show the server's message, 500 shows a fixed password tip, and any
			// other code shows nothing. The fields are cleared in every failure case.
			switch (code) {
			case HttpStatus.SC_NOT_FOUND:
				ToastUtils.showShort(this, info);
				break;
			case HttpStatus.SC_EXPECTATION_FAILED:
				ToastUtils.showShort(this, info);
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				ToastUtils.showShortByid(this, R.string.password_tip);
				break;
			default:
				break;
			}
			mUserLoadPresenterCompl.clear();
		}
	}

	@Override
	public void onSetProgressBarVisibility(int visibility) {
		// The input fields become unclickable while the spinner is visible and clickable again
		// once it is invisible or gone.
		switch (visibility) {
		case View.INVISIBLE:
		case View.GONE:
			mLoadTelEt.setClickable(true);
			mLoadPsdEt.setClickable(true);
			break;
		case View.VISIBLE:
			mLoadTelEt.setClickable(false);
			mLoadPsdEt.setClickable(false);
			break;
		}
		mLoadProgress.setVisibility(visibility);
	}

	@Override
	public void onUserLoad(View v) {
		KeyBoardUtils.closeKeybord(
				mLoadTelEt, LoginActivity.this);
		KeyBoardUtils.closeKeybord(
				mLoadPsdEt, LoginActivity.this);
		mUserLoadPresenterCompl.doUserLoad(mLoadTelEt.getText()
				.toString(), mLoadPsdEt.getText().toString());
	}

	public void onForgetPsd(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		 // The TelCodeEnum extra, keyed by RegisterActivity's simple name, carries ModifyPsd here
		 // and Register in onRightBtnClick.
		 intent.putExtra(RegisterActivity.class.getSimpleName(),TelCodeEnum.ModifyPsd);
		startActivityForResult(intent, 1);
	}
	
	public void closeKeybord() {
		KeyBoardUtils.closeKeybord(mLoadTelEt, LoginActivity.this);
		KeyBoardUtils.closeKeybord(mLoadPsdEt, LoginActivity.this);
	}

	@Override
	public void onLeftIconClick() {}

	@Override
	public void onRightIconClick() {}

	@Override
	public void onRightBtnClick() {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra(RegisterActivity.class.getSimpleName(),TelCodeEnum.Register);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so RESULT_OK from either the register flow (0) or the
		// password flow (1) also ends login.
		if (resultCode == RESULT_OK) {
			finish();
		} 
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		closeKeybord();
		// The keyboard closes on every touch, and whether the event is consumed is left to
		// WidgetUtils.onTouchFocusable.
		return WidgetUtils.onTouchFocusable(v);
	}
}
