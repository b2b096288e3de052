/*
 * Holds one payment-sign endpoint per payment channel, each resolved once from a string resource
 * when the class initialises.
 */
package com.solrolin.susong.rest.request;

import com.solrolin.susong.R;
import com.solrolin.susong.model.utils.system.SystemUtils;

public class PaymentSignRequestURL {
	
	public static final String URL_Payment_Alipay_Sign = SystemUtils
			.toStr(R.string.server_api_payment_callback_alipay);// 接口地址,确定支付宝
	
	public static final String URL_Payment_Wepay_Sign = SystemUtils
			.toStr(R.string.server_api_payment_callback_wepay);// 接口地址,确定微信
	
	public static final String URL_Payment_Union_Sign = SystemUtils
			.toStr(R.string.server_api_payment_callback_union);// 接口地址,确定银联
}
