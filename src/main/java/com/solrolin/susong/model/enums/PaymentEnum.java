/*
 * Payment methods with fixed numeric ids 0 to 4.
 */
package com.solrolin.susong.model.enums;

public enum PaymentEnum {
	AliPay(0), WePay(1), Union(2), Balance(3), ChongZhi(4);
	int id;

	private PaymentEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
