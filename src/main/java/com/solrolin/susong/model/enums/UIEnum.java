/*
 * Each screen's title resource and which header controls it shows: title, back button, city
 * selector, message button, cancel-order button, settings button and republish button. Callers
 * read these flags to set up the shared header.
 */
package com.solrolin.susong.model.enums;

import com.solrolin.susong.R;

public enum UIEnum {
	/**
	 * Flags follow the constructor order: title, back, city select, msg, cancel order, set,
	 * republish. Home and GetOrder show title, city selector and message button.
	 */
	Home(R.string.title_home, true, false, true, true, false, false, false), // #主页UI
	GetOrder(R.string.title_order, true, false, true, true, false, false, false), // #订单UI
	/**
	 * The only screen with no title, and the only one showing the settings button.
	 */
	PersonalCenter(R.string.title_personal_center, false, false, false, true,
			false, true, false), // #个人中心UI
	SendOrder(R.string.title_send_order, true, true, false, false, false, false, false), // #创建订单UI
	MyOrder(R.string.title_my_order, true, true, false, false, false, false, false), // #我的订单UI
	OrderItem(R.string.title_my_order, true, true, false, false, true, false, false), // #我的某类订单
	OrderDetail(R.string.title_order_detail, true, true, false, false, false, false, true), // #订单详情UI
	Account(R.string.title_account, true, true, false, false, false, false, false), // #账户UI
	/**
	 * Same flags as OrderDetail except that republish is false.
	 */
	OrderDetailToRob(R.string.title_order_detail, true, true, false, false, false, false,false), // #抢单订单UI
	CitySelect(R.string.title_city_select, true, true, false, false, false,
			false, false), // 城市选择UI
	MyMsg(R.string.title_my_msg, true, true, false, false, false,
			false, true), // 我的消息
	;

	Integer titleId;
	boolean showTitle;
	boolean showBtnBack;
	boolean showCitySelect;
	boolean showBtnMsg;
	boolean showBtnCancelOrder;
	boolean showBtnSet; // 显示设置
	boolean showBtnRepublish; // 重新发布订单

	/**
	 * The argument order must match the per-entry flag lists above, since all seven booleans share
	 * one type and a swap still compiles.
	 */
	private UIEnum(Integer titleId, boolean showTitle, boolean showBtnBack,
			boolean showCitySelect, boolean showBtnMsg,
			boolean showBtnCancelOrder, boolean showBtnSet, boolean showBtnRepublish) {
		this.titleId = titleId;
		this.showTitle = showTitle;
		this.showBtnBack = showBtnBack;
		this.showCitySelect = showCitySelect;
		this.showBtnMsg = showBtnMsg;
		this.showBtnCancelOrder = showBtnCancelOrder;
		this.showBtnSet = showBtnSet;
		this.showBtnRepublish=showBtnRepublish;
	}

	public Integer getTitleId() {
		return titleId;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public boolean isShowBtnBack() {
		return showBtnBack;
	}

	public boolean isShowCitySelect() {
		return showCitySelect;
	}

	public boolean isShowBtnMsg() {
		return showBtnMsg;
	}

	public boolean isShowBtnCancelOrder() {
		return showBtnCancelOrder;
	}

	public boolean isShowBtnSet() {
		return showBtnSet;
	}

	public boolean isShowBtnRepublish() {
		return showBtnRepublish;
	}
}
