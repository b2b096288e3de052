/*
 * Sends profile edits (head image upload, name change and sex change) through GenericDataManager
 * and reports the outcomes to an IPersonInfoView. Each public method builds AjaxParams with
 * UserRequestParaFactory and posts them under a request id, with this object as the callback.
 * onRequestSuccess and onRequestError then branch on that id. The new name or sex is held in a
 * field until the reply arrives, so the view shows it only after the server accepts it. A failed
 * image upload hands the view the stored user's current head image instead.
 */
package com.solrolin.susong.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.utils.ui.KeyBoardUtils;
import com.solrolin.susong.model.utils.ui.ToastUtils;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.UserRequestParaFactory;
import com.solrolin.susong.rest.request.UserRequestURL;
import com.solrolin.susong.view.viewdelegate.IPersonInfoView;

import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

import org.hybridsquad.android.library.BitmapUtil;

public class PersonInfoPresenterCompl implements IPersonInfoPresenter,
		IRequestCallback {
	/**
	 * Request ids passed to dataRequest and echoed back to the callbacks. They must stay distinct
	 * so the switch in onRequestSuccess routes each reply to the right branch.
	 */
	private static final int Upload_Headimg = 0;
	private static final int Modify_Name = 1;
	private static final int Modify_Usex = 2;
	MyApplication myApplication = MyApplication.getInstance();
	String TAG = getClass().getSimpleName();
	
	GenericDataManager mDataManager;
	AjaxParams mParams = null;

	IPersonInfoView mIPersonInfoView;
	Context mContext;
	/**
	 * Pending name and sex, set before the request goes out so the success branch can show the
	 * value that was sent. A second call of the same kind before the reply overwrites it, so the
	 * view shows the latest value.
	 */
	String mUname;
	int mUsex;

	public PersonInfoPresenterCompl(IPersonInfoView IPersonInfoView,
			Context context) {
		this.mDataManager = GenericDataManager.getInstance();
		this.mIPersonInfoView = IPersonInfoView;
		this.mContext = context;
	}

	@Override
	public void uploadHeadimg(int uid, Bitmap bitmap) {
		// If building the params throws FileNotFoundException, no request is sent and the catch
		// puts the saved head image back in the view.
		try {
			mParams = UserRequestParaFactory.getInstance().uploadHeadimg(uid,
					bitmap);
			mDataManager.dataRequest(Upload_Headimg, "post",
					UserRequestURL.URL_Upload_Headimg, mParams,
					new ResultParser(), this);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mIPersonInfoView.viewHeadImg(UserManager.getInstance().getUser().getUhead());
		}
	}
	@Override
	public void uploadHeadimg(int uid, Uri uri) {
		// Decodes with the application context rather than mContext, then reuses the Bitmap
		// overload for the request.
		Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(myApplication, uri);
		uploadHeadimg(uid, bitmap);
	}
	@Override
	public void modifyUname(int uid, String uname) {
		this.mUname = uname;
		mParams = UserRequestParaFactory.getInstance().modifyUname(uid, uname);
		mDataManager.dataRequest(Modify_Name, "post",
				UserRequestURL.URL_Modify_User, mParams, new ResultParser(),
				this);
	}

	@Override
	public void modifyUsex(int uid, int index) {
		this.mUsex = index;
		mParams = UserRequestParaFactory.getInstance().modifyUsex(uid, index);
		mDataManager.dataRequest(Modify_Usex, "post",
				UserRequestURL.URL_Modify_User, mParams, new ResultParser(),
				this);
	}

	@Override
	public void onRequestStart(int requestId) {
	}

	@Override
	public void onRequestSuccess(int requestId, Result<?> result) {
		// Casts mContext to Activity, so the presenter must be built with an Activity context or
		// every success reply throws ClassCastException.
		KeyBoardUtils.hideKeyboard((Activity) mContext);
		switch (requestId) {
		case Upload_Headimg:
			if (result.isOK()) {
				// On success retmsg carries the new head image value as a String, and the view is
				// given that value directly.
				mIPersonInfoView.viewHeadImg((String) result.getRetmsg());
				ToastUtils.showShortByid(myApplication,
						R.string.upload_success);
			} else {
				mIPersonInfoView.viewHeadImg(UserManager.getInstance()
						.getUser().getUhead());
				ToastUtils.showShort(myApplication, result.getErrmsg());
			}
			break;
		case Modify_Name: {
			if (result.isOK()) {
				mIPersonInfoView.setUname(this.mUname);
			} else {
				// Failures pass null for the name and -1 for the sex, as the failure signal to the
				// view, along with the server's error toast.
				mIPersonInfoView.setUname(null);
				ToastUtils.showShort(myApplication, result.getErrmsg());
			}
			break;
		}

		case Modify_Usex: {
			if (result.isOK()) {
				mIPersonInfoView.setUsex(this.mUsex);
			} else {
				mIPersonInfoView.setUsex(-1);
				ToastUtils.showShort(myApplication, result.getErrmsg());
			}
			break;
		}
		}
	}

	@Override
	public void onRequestError(int requestId, int errorNo, String strMsg) {
		// Only an upload error resets the view to the saved head image; name and sex errors show
		// just the toast.
		ToastUtils.showShort(myApplication, strMsg);
		switch (requestId) {
		case Upload_Headimg:
			mIPersonInfoView.viewHeadImg(UserManager.getInstance().getUser()
					.getUhead());
			break;
		}
	}
}
