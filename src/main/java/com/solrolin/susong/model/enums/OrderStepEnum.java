/*
 * Order progress steps numbered 0 to 4, with lookup by number.
 */
package com.solrolin.susong.model.enums;

public enum OrderStepEnum {
	SendFinished(0), // #发布成功
	DilivermanGetOrder(1), // #配送员已接单
	DilivermanPay(2), // #跑男已下单
	MaterialReach(3), // #物品已送达
	OrderFinish(4); // #已完成评价

	Integer statusId;

	private OrderStepEnum(Integer statusId) {
		this.statusId = statusId;
	}

	public int getStatusId() {
		return statusId;
	}

	/**
	 * Linear search over the values; any number outside 0–4 gives null.
	 */
	public static OrderStepEnum getEnumByStatusId(int statusId) {
		for (OrderStepEnum ose : values()) {
			if (ose.getStatusId() == statusId) {
				return ose;
			}
		}
		return null;
	}
}
