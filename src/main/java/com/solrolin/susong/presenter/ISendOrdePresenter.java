/*
 * Order submission contract. Start and end GeoPoints are set apart from submit. Submit's nine
 * strings carry item details, fees, remark, timing, distance and a voice file name and length.
 */
package com.solrolin.susong.presenter;

import com.solrolin.susong.bean.GeoPoint;

public interface ISendOrdePresenter {

	/***设置起始点坐标***/
	void setStartPoint(GeoPoint startPoint);
	
	/***设置到达点***/
	void setEndPoint(GeoPoint endPoint);
	
	/***提交订单，向服务器发送POST请求表单***/
	void submit(String item_name,String item_price,String item_weight,
			String extraFee,String remark,String reach_time,
			String distance,String fileName,String voicesecond);
}
