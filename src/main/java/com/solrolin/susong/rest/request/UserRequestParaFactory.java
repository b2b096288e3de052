/*
 * Builds the AjaxParams sets for account calls through one lazily created shared instance. Each
 * builder assigns a new set to mParams, fills it and returns it, so earlier results stay
 * untouched. Registration reads the stored city id. The balance and feedback builders read the
 * signed-in user from UserManager. Number arguments are turned into text with "" +.
 */
package com.solrolin.susong.rest.request;

import android.graphics.Bitmap;

import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.utils.data.ImageUtils;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.rest.manager.UserManager;

import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

public class UserRequestParaFactory {
	private static UserRequestParaFactory sInstance;

	private AjaxParams mParams = new AjaxParams();

	/**
	 * Synchronized, so concurrent first calls still produce a single instance.
	 */
	public static synchronized UserRequestParaFactory getInstance() {
		if (sInstance == null) {
			sInstance = new UserRequestParaFactory();
		}

		return sInstance;
	}

	public AjaxParams checkPhone(String phone) {
		mParams = new AjaxParams();
		mParams.put("phone", phone);
		return mParams;
	}

	/**
	 * Builds the same single phone key as checkPhone. The two requests differ only by the URL they
	 * are sent to.
	 */
	public AjaxParams requestPhoneCode(String phone) {
		mParams = new AjaxParams();
		mParams.put("phone", phone);
		return mParams;
	}

	/**
	 * 注册
	 * 
	 * @param uphone
	 * @param upasswd
	 * @return
	 */
	public AjaxParams register(String uphone, String upasswd, String deviceToken) {
		// Registration sends uid "0" and udevice "1", and uses the device token as alias.
		mParams = new AjaxParams();
		mParams.put("uid", "0");
		mParams.put("uphone", uphone);
		mParams.put("upasswd", upasswd);
		mParams.put("udevice", "1");
		mParams.put("alias", deviceToken);
		
		mParams.put("cityid", ""+SharedPreferencesUtils.getCurrentCityId());
		return mParams;
	}

	/**
	 * 登陆
	 * 
	 * @param phone
	 * @param passwd
	 * @return
	 */
	public AjaxParams login(String phone, String passwd) {
		mParams = new AjaxParams();
		mParams.put("phone", phone);
		mParams.put("passwd", passwd);
		mParams.put("udevice", "1");
		return mParams;
	}

	public AjaxParams getUser(int uid) {
		mParams = new AjaxParams();
		mParams.put("uid", "" + uid);
		mParams.put("udevice", "1");
		return mParams;
	}

	/**
	 * The bitmap is first written to a file named uploadHeadimg.jpg by ImageUtils. Unlike the
	 * order factory, a FileNotFoundException is not caught here but passed on to the caller.
	 */
	public AjaxParams uploadHeadimg(int uid, Bitmap bitmap)
			throws FileNotFoundException {
		mParams = new AjaxParams();
		mParams.put("uid", "" + uid);
		mParams.put("attach", ImageUtils.saveBitmap2file(bitmap,
				"uploadHeadimg.jpg"));
		return mParams;
	}

	public AjaxParams uploadAlias(int uid, String alias) {
		mParams = new AjaxParams();
		mParams.put("uid", "" + uid);
		mParams.put("alias", alias);
		return mParams;
	}

	public AjaxParams modifyUname(int uid, String uname) {
		mParams = new AjaxParams();
		mParams.put("uid", "" + uid);
		mParams.put("uname", uname);
		return mParams;
	}

	public AjaxParams modifyUsex(int uid, int usex) {
		mParams = new AjaxParams();
		mParams.put("uid", "" + uid);
		mParams.put("usex", "" + usex);
		return mParams;
	}

	public AjaxParams changePsd(String phone, String passwd) {
		mParams = new AjaxParams();
		mParams.put("phone", phone);
		mParams.put("passwd", passwd);
		return mParams;
	}

	public AjaxParams getBalance() {
		mParams = new AjaxParams();
		// No null check on the user here, unlike feedback.
		UserModel userModel=UserManager.getInstance().getUser();
		mParams.put("uid", "" + userModel.getUid());
		return mParams;
	}
	public AjaxParams feedback(String content) {
		mParams = new AjaxParams();
		UserModel userModel=UserManager.getInstance().getUser();
		// With no signed-in user, feedback is still built and carries uid "0".
		if (userModel==null) {
			mParams.put("uid", "0");
		}else {
			mParams.put("uid", "" + userModel.getUid());	
		}
		
		mParams.put("content", content);
		return mParams;
	}
}
