/*
 * Holds the order-related endpoint strings, each read once from a string resource through
 * SystemUtils.toStr when the class is first initialised.
 */
package com.solrolin.susong.rest.request;

import com.solrolin.susong.R;
import com.solrolin.susong.model.utils.system.SystemUtils;

/**
 * All fields are static final, so resource lookup must already work the first time this class is
 * touched. After that, the values do not change for the life of the process.
 */
public class OrderRequestURL {

	public static final String URL_Send_Order = SystemUtils
			.toStr(R.string.server_api_order_create);// 提交订单

	/**
	 * This is the user's own order list. The competition list below holds the orders couriers can
	 * grab.
	 */
	public static final String URL_Download_Order = SystemUtils
			.toStr(R.string.server_api_order_get_list);// 下载订单列表

	// 下载抢单的订单
	public static final String URL_Download_Competition_List = SystemUtils
			.toStr(R.string.server_api_order_competition_get);
	
	public static final String URL_Get_Order = SystemUtils
			.toStr(R.string.server_api_order_competition);// 快递员抢单

	public static final String URL_Order_Detail = SystemUtils
			.toStr(R.string.server_api_order_detail);// 下载订单详情

	/**
	 * Cancelling involves three endpoints: this request, then the courier's confirm or refuse
	 * endpoints that follow.
	 */
	public static final String URL_Cancel_Order = SystemUtils
			.toStr(R.string.server_api_cancel_order);// 取消订单

	public static final String URL_Comfirm_Cancel_Order = SystemUtils
			.toStr(R.string.server_api_comfirm_cancel_order);// 快递员确认取消

	public static final String URL_Refuse_Cancel_Order = SystemUtils
			.toStr(R.string.server_api_refuse_cancel_order);// 快递员拒绝取消

	public static final String URL_Confirm_Order = SystemUtils
			.toStr(R.string.server_api_confirm_order);// 确认完成

	public static final String URL_Refuse_Diliverman = SystemUtils
			.toStr(R.string.server_api_refuse_diliverman);// 用户拒绝快递员

	public static final String URL_Agree_Diliverman = SystemUtils
			.toStr(R.string.server_api_agree_diliverman);// 用户同意快递员

	public static final String URL_Buy_And_Dilivery = SystemUtils
			.toStr(R.string.server_api_buy_and_dilivery);// 购买并配送或拒绝购买并取消订单

	/**
	 * Paying from balance has its own endpoint, separate from the payment-sign URLs.
	 */
	public static final String URL_Pay_Order_By_Balance = SystemUtils
			.toStr(R.string.server_api_order_pay_by_balance);// 余额支付

	/**
	 * The deposit endpoint creates a top-up order, built with getParamsCreateDepositOrder's
	 * amount, type, uid and dtype keys.
	 */
	public static final String URL_Create_Deposit_Order = SystemUtils
			.toStr(R.string.server_api_order_create_deposit_order);// 创建充值订单

	public static final String URL_Order_Comment = SystemUtils
			.toStr(R.string.server_api_order_comment);// 订单评价

	public static final String URL_Order_Diliverman_Location = SystemUtils
			.toStr(R.string.server_api_order_diliverman_location);// 获取配送员位置

}
