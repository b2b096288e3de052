package com.solrolin.susong.presenter;

import com.solrolin.susong.view.viewdelegate.IOrderBeginningDelegate;
import com.solrolin.susong.view.viewdelegate.IOrderRobDelegate;

/**
 * Actions on one order item for freight, mall and order screens. They cover delivery confirmation,
 * cancelling, grabbing an order with its countdown (startRecycle/stopRecycle), deposit payment and
 * confirming receipt.
 */
public interface IOrderItemPresenter {
	/***运费---继续下单***/
	public void buyAndDilivery();
	
	/***运费---联系配送员***/
	public void phoneCall();
	
	/***运费---取消订单***/
	public void cancelOrder();
	
	/***商城---发货中---查看地圖***/
	public void showCurrentMap();
	
	/***商城---已到店---拒绝配送员***/
	public void refuseDiliverman();
	
	/***商城---已到店---确认送货***/
	public void agreeDilivermanThenPay();

	/***订单---待付款---重新下单***/
	public void resendOrder();
	
	/***订单 ---待抢 ---抢单***/
	public void robOrder();
	
	/***设置抢单item代理***/
	public void setRobDelegate(IOrderRobDelegate delegate);
	
	/***设置开始代理***/
	public void setBeginningDelegate(IOrderBeginningDelegate delegate);
	
	/***预付定金，完成支付***/
	public void createDepositOrder(float money,int payType);
	
	/***订单 — 已完成 — 查看计费***/
	public void getOrderDetail();
	
	/***订单 — 已完成 — 确认收件***/
	public void confrimOrder(String orderId);
	/***同意配送员送货，则更新数据库***/
	public void orderComfirmCancel();
	/***拒绝配送员送货，则更新数据库***/
	public void orderRefuseCancel();
	/***订单抢单倒计时***/
	public void startRecycle();
	/***取消抢单倒计时***/
	public void stopRecycle();
	
}
