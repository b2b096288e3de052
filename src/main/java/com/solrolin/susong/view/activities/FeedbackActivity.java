/*
 * Sends the user's typed text to the feedback endpoint and closes the screen once the server
 * accepts it. The title bar's submit button starts the request through GenericDataManager with
 * this activity as callback. onRequestStart locks the input and shows the spinner, and either
 * result callback unlocks them again. On success an alert is shown, and a worker thread waits two
 * seconds and then messages mHandler, which finishes the activity.
 */
package com.solrolin.susong.view.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.solrolin.susong.R;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.listeners.MyTitleBarClickListener;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.model.utils.ui.WidgetUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.TitleBarManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.UserRequestParaFactory;
import com.solrolin.susong.rest.request.UserRequestURL;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class FeedbackActivity extends FinalActivity implements
		MyTitleBarClickListener, IRequestCallback{
	private TitleBarManager titleBarManager;
	@ViewInject(id = R.id.edit_feedback)
	EditText mEditfeedback;
	@ViewInject(id = R.id.progress_feedback)
	ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}
	
	private void initView() {
		// Passing this as the listener routes the back icon to onLeftIconClick and the submit
		// button to onRightBtnClick.
		titleBarManager = TitleBarManager.newInstance(this, this);
		titleBarManager.showTbTitle(R.string.set_feedback);
		titleBarManager.showLeftIcon(R.mipmap.hk_back_white);
		titleBarManager.showRightBtn(R.string.submit);
	}

	@Override
	public void onLeftIconClick() {
		closeKeybord();
		finish();
	}

	@Override
	public void onRightIconClick() {
		
	}

	@Override
	public void onRightBtnClick() {
		closeKeybord();
		String content = mEditfeedback.getText().toString();
		// TextUtils.isEmpty only catches null or zero length, so text made only of spaces is still
		// sent.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showShortByid(this, R.string.tip_empty_content);
		}else{
			GenericDataManager mDataManager = GenericDataManager.getInstance();
			AjaxParams mParams = UserRequestParaFactory.getInstance().feedback(content);
			// The callbacks do not check request id 0 and treat every reply as the reply to this
			// post.
			mDataManager.dataRequest(0,"post",UserRequestURL.URL_FEEDBACK,mParams,
					new ResultParser(), FeedbackActivity.this);
		}
	}
	
	private void closeKeybord() {
		KeyBoardUtils.closeKeybord(mEditfeedback, FeedbackActivity.this);
	}

	@Override
	public void onRequestStart(int requestId) {
		mProgressBar.setVisibility(View.VISIBLE);
		mEditfeedback.setEnabled(false);
	}

	@Override
	public void onRequestSuccess(int requestId, Result<?> result) {
		mProgressBar.setVisibility(View.GONE);
		mEditfeedback.setEnabled(true);
		if (result.isOK()) {
			WidgetUtils.showAlertDialog(this, R.string.feedback_advice);
			// The two-second sleep keeps the confirmation dialog on screen before the activity
			// closes. It runs off the main thread, so the UI is not blocked.
			new Thread(new Runnable() {
				public void run() {
					try{
						Thread.sleep(2000);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(0);
				}
			}).start();
		}else {
			ToastUtils.showShortByid(this, R.string.tip_error_msg);
		}
	}

	@Override
	public void onRequestError(int requestId, int errorNo, String strMsg) {
		mProgressBar.setVisibility(View.GONE);
		mEditfeedback.setEnabled(true);
		ToastUtils.showShortByid(this, R.string.tip_error_msg);
	}

	/**
	 * The Handler is built during construction on the main thread, so handleMessage and finish run
	 * there whichever thread sends. Any message at all ends the activity.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};
}
