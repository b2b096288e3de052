/*
 * Registration contract: set up the SMS SDK, send a code to a phone, and run the next step with
 * the code.
 */
package com.solrolin.susong.presenter;

public interface IRegisterOrModifyPresenter {
	/***注册第一步，验证手机号码是否可以注册***/
	public void registerNext(String code);
	
	/***发送验证码***/
	public void onSendCode(String phone);
	
	/***初始化***/
	public void initSMSSDK();

}
