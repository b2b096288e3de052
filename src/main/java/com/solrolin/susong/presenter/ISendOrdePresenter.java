package com.solrolin.susong.presenter;

import com.solrolin.susong.bean.GeoPoint;

/**
 * Set the start and end points before submit, which posts the order form.
 */
public interface ISendOrdePresenter {

	/***设置起始点坐标***/
	void setStartPoint(GeoPoint startPoint);
	
	/***设置到达点***/
	void setEndPoint(GeoPoint endPoint);
	
	/***提交订单，向服务器发送POST请求表单***/
	void submit(String startName,String startPhone,String startAddress,
			String destName,String destPhone,String destAddress,
			String goodsNmae,String weight,String remarks);
}
