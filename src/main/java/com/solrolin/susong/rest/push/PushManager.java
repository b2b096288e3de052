/*
 * Wraps the push SDK's PushAgent in a lazily created singleton. Callers use it to turn push on,
 * tie the device to a user alias and read the device's registration id.
 */
package com.solrolin.susong.rest.push;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.bean.Constant;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class PushManager implements IRequestCallback {
	MyApplication myApplication;
	GenericDataManager mDataManager;
	private static PushManager sInstance;
	PushAgent mPushAgent;
	String url="/umeng/test/";
	/**
	 * Resolves the application, the data manager and the push agent once, on the first getInstance
	 * call.
	 */
	public PushManager(){
		myApplication = MyApplication.getInstance();
		mDataManager = GenericDataManager.getInstance();
		mPushAgent = PushAgent.getInstance(myApplication);
	}
	
	String TAG = PushManager.class.getSimpleName();
	public static PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}
	
	/**
	 * 设置开启推送和别名，并返回设备id token
	 * 
	 * @param uid
	 */
	public String setStartPush(int uid) {
		mPushAgent.enable();
		// The alias is the uid as decimal text, so uid 42 becomes "42", filed under the type in
		// Constant.AliasType.
		mPushAgent.setAlias(uid+"", Constant.AliasType);
		// Returns the registrar's id for the application context, the same value getDeviceToken
		// returns.
		return UmengRegistrar.getRegistrationId(myApplication);
	}
	
	/**
	 * 返回设备id token
	 * 
	 */
	public String getDeviceToken(){
		mPushAgent.enable();
		return UmengRegistrar.getRegistrationId(myApplication);
	}
	
	@Override
	public void onRequestStart(int requestType) {
		
	}

	@Override
	public void onRequestSuccess(int requestType, Result<?> result) {
		
	}

	@Override
	public void onRequestError(int requestType, int actionType, String responseString) {
		
	}
	
	public void sendCompetitionOrder(Order order){
		
	}
	public void cancelOrder(Order order){
		
	}
	public void agreeOrder(Order order){
		
	}
	public void rejectOrder(Order order){
		
	}
	
}
