/*
 * Order states, each with a label resource and the numeric status that identifies it.
 */
package com.solrolin.susong.model.enums;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;

public enum OrderStateEnum {
	NotPay(R.string.status_not_pay, 0), // #未支付
	Begining(R.string.tab_begining, 1), // #接单中
	Finished(R.string.tab_finished, 2), // #已完成
	Canceling(R.string.status_canceling, 3), // #撤销申请中
	Cancel(R.string.tab_cancel, 4), // #撤单
	Closed(R.string.status_closed, 5), // #撤销完成
	WaitComment(R.string.tab_wait_comment, 6), // #待评价
	Back(R.string.tab_back, 7), // #退款
	Delivering(R.string.status_delivering, 8), // #派送中
	/**
	 * -1 gives this state no real status number, so only an explicit lookup of -1 finds it.
	 */
	WaitForRob(R.string.status_rob, -1); // #待抢单

	Integer tabId;
	Integer statusId;

	private OrderStateEnum(Integer tabId, Integer statusId) {
		this.tabId = tabId;
		this.statusId = statusId;
	}

	/**
	 * Looks the label up through the application context each time it is called.
	 */
	public String getName() {
		return MyApplication.getContext().getResources()
				.getString((tabId).intValue());
	}

	public int getStatusId() {
		return statusId;
	}

	/**
	 * Scans all values in order and returns the first one whose status matches. Any other number,
	 * such as 9, returns null.
	 */
	public static OrderStateEnum getEnumByStatusId(int statusId) {
		for (OrderStateEnum ose : values()) {
			if (ose.getStatusId() == statusId) {
				return ose;
			}
		}
		return null;
	}
}
