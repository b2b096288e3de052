/*
 * Turns a server payload holding a JSON array of orders into a list of Order beans, one per
 * element, in array order. Each key that is present is copied onto the bean, with a number
 * conversion where needed. Keys that are absent or null leave the bean's defaults. The current
 * user's uid, read from UserManager, marks orders that belong to someone else and have no courier.
 * A null payload gives null, not an empty list.
 */
package com.solrolin.susong.rest.parser.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

public class OrderListParser extends AbstractParser<List<Order>> {
	@Override
	protected List<Order> parseData(Object object) {
		List<Order> datalist = new ArrayList<Order>();

		// With no logged-in user, the uid compared against each order is 0.
		UserModel um = UserManager.getInstance().getUser();
		int uid = 0;
		if(um == null){
			uid = 0;
		} else {
			uid = um.getUid();
		}
		
		if (object != null) {
			LogUtils.info(TAG, "  " + object.toString());
			// The payload's string form must be a JSON array. Each element is then serialized
			// again and parsed as a JSONObject.
			JSONArray ja = JSON.parseArray(object.toString());
			int i = 0;
			for (Object o : ja) {
				LogUtils.info(TAG, i + "  " + o.toString());
				i++;
				JSONObject jo = JSON.parseObject(o.toString());
				Order om = new Order();
				if (jo.get("order_id") != null) {
					// Integer and float fields go through toString first, so both JSON numbers and
					// numeric strings such as "12" are accepted.
					om.setOrder_id(Integer.valueOf(jo.get("order_id").toString()));
				}
				if (jo.get("order_serial") != null) {
					// Text fields are cast straight to String, so they must arrive as JSON
					// strings; a number here would throw ClassCastException.
					om.setOrder_serial((String) jo.get("order_serial"));
				}
				if (jo.get("order_time") != null) {
					om.setOrder_time((String) jo.get("order_time"));
				}
				if (jo.get("uid") != null) {
					om.setUid(Integer.valueOf(jo.get("uid").toString()));
				}
				if (jo.get("exp_uid") != null) {
					om.setExp_uid(Integer.valueOf(jo.get("exp_uid").toString()));
				}
				if (jo.get("exp_fee") != null) {
					om.setExp_fee(Float.valueOf(jo.get("exp_fee").toString()));
				}
				if (jo.get("item_name") != null) {
					om.setItem_name((String) jo.get("item_name"));
				}
				if (jo.get("item_weight") != null) {
					om.setItem_weight(Float.parseFloat(jo.get("item_weight").toString()));
				}
				if (jo.get("item_price") != null) {
					om.setItem_price(Float.valueOf(jo.get("item_price").toString()));
				}
				if (jo.get("item_buy_location_name") != null) {
					om.setItem_buy_location_name((String) jo.get("item_buy_location_name"));
				}
				if (jo.get("item_buy_location_lat") != null) {
					// Coordinates may arrive as empty strings, and those are skipped because
					// Double.valueOf("") throws NumberFormatException; the bean's value stays
					// unset.
					if(!TextUtils.isEmpty(jo.get("item_buy_location_lat").toString())){
						
						om.setItem_buy_location_lat(Double.valueOf(jo.get("item_buy_location_lat").toString()));
					}
				}
				if (jo.get("item_buy_location_lng") != null) {
					if(!TextUtils.isEmpty(jo.get("item_buy_location_lng").toString())){
						
						om.setItem_buy_location_lng(Double.valueOf(jo.get("item_buy_location_lng").toString()));
					}
				}
				if (jo.get("location_name") != null) {
					om.setLocation_name((String) jo.get("location_name"));
				}
				if (jo.get("location_lat") != null) {
					if(!TextUtils.isEmpty(jo.get("location_lat").toString())){
						om.setLocation_lat(Double.valueOf(jo.get("location_lat").toString()));
					}
				}
				if (jo.get("location_lng") != null) {
					if(!TextUtils.isEmpty(jo.get("location_lng").toString())){
						om.setLocation_lng(Double.valueOf(jo.get("location_lng").toString()));
					}
				}
				if (jo.get("competition_time") != null) {
					om.setCompetition_time((String) jo.get("competition_time"));
				}
				// distance follows the same empty-string rule as the coordinates.
				if (jo.get("distance") != null && !TextUtils.isEmpty(jo.get("distance").toString())) {
					om.setDistance(Double.parseDouble(jo.get("distance").toString()));
				}
				if (jo.get("remark") != null) {
					om.setRemark((String) jo.get("remark"));
				}
				if (jo.get("extra_fee") != null) {
					om.setExtra_fee(Float.valueOf(jo.get("extra_fee").toString()));
				}
				if (jo.get("is_commented") != null) {
					om.setIs_commented(Integer.valueOf(jo.get("is_commented").toString()));
				}
				if (jo.get("reach_time") != null) {
					om.setReach_time((String) jo.get("reach_time"));
				}
				if (jo.get("reach_time_final") != null) {
					om.setReach_time_final((String) jo.get("reach_time_final"));
				}
				if (jo.get("pay_status") != null) {
					om.setPay_status(Integer.valueOf(jo.get("pay_status").toString()));
				}
				if (jo.get("pay_serial") != null) {
					om.setPay_serial((String) jo.get("pay_serial"));
				}
				if (jo.get("pay_type") != null) {
					om.setPay_type(Integer.valueOf(jo.get("pay_type").toString()));
				}
				if (jo.get("pay_time") != null) {
					om.setPay_time((String) jo.get("pay_time"));
				}
				if (jo.get("city_id") != null) {
					om.setCity_id(Integer.valueOf(jo.get("city_id").toString()));
				}
				// This check reads uid and exp_uid, so it must stay after the lines that set them.
				if (jo.get("status") != null) {
					om.setStatus(Integer.valueOf(jo.get("status").toString()));
					// Example: current uid 5, order uid 7 and exp_uid 0 give status -1 whatever
					// the server sent. The same order with uid 5, or with a nonzero exp_uid, keeps
					// the server's status.
					if(om.getUid() != uid && om.getExp_uid() == 0){
						om.setStatus(-1);
					}
				}
				if (jo.get("voicefile") != null) {
					om.setVoicefile((String) jo.get("voicefile"));
				}
				if (jo.get("voicesecond") != null) {
					om.setVoicesecond((String) jo.get("voicesecond"));
				}
				datalist.add(om);
			}
		}else{
			// A null payload yields a null list, while an empty array yields an empty list, so
			// callers must handle both.
			datalist = null;
		}
		return datalist;
	}
	
	private static final String TAG = OrderListParser.class.getName();
}
