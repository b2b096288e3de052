/*
 * Payment contract. It takes an IPayDelegate and offers four pay methods with no arguments.
 * getRechargeOrder takes a float amount and a PaymentEnum to top up the account.
 */
package com.solrolin.susong.presenter;

import com.solrolin.susong.model.enums.PaymentEnum;
import com.solrolin.susong.view.viewdelegate.IPayDelegate;

public interface IPaymentPresenter {
	/***设置支付代理***/
	public void setPayDelegate(IPayDelegate payDelegate);
	/***支付宝***/
	public void aliPay();
	/***微信支付***/
	public void wePay();
	/***余额支付***/
	public void balancePay();
	/***银联***/
	public void unionPay();
	/***账户充值***/
	public void getRechargeOrder(float money,PaymentEnum paymentEnum);
	
}
