/*
 * Builds a UserModel from a JSON object payload by copying each top-level key that is present.
 * When extra is a nested object, it also builds a UserExtra from that object's fields. A null
 * payload returns null.
 */
package com.solrolin.susong.rest.parser.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.bean.UserExtra;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.rest.parser.AbstractParser;

public class UserModelParser extends AbstractParser<UserModel> {
	@Override
	protected UserModel parseData(Object object){
		UserModel data = null;
		if (object != null) {
			JSONObject jo = JSON.parseObject(object.toString());
			data = new UserModel();
			if (jo.get("uid") != null) {
				// Numeric keys are read via toString, so numbers and numeric strings both work.
				// Text keys must be JSON strings because of the direct cast.
				data.setUid(Integer.valueOf(jo.get("uid").toString()));
			}
			if (jo.get("uname") != null) {
				data.setUname((String) jo.get("uname"));
			}
			if (jo.get("usex") != null) {
				data.setUsex(Integer.valueOf(jo.get("usex").toString()));
			}
			if (jo.get("uphone") != null) {
				data.setUphone((String) jo.get("uphone"));
			}
			if (jo.get("ucredit") != null) {
				data.setUcredit(Integer.valueOf(jo.get("ucredit").toString()));
			}
			if (jo.get("uhead") != null) {
				data.setUhead((String) jo.get("uhead"));
			}
			if (jo.get("utype") != null) {
				data.setUtype(Integer.valueOf(jo.get("utype").toString()));
			}
			if (jo.get("count_ordering") != null) {
				data.setCount_ordering(Integer.valueOf(jo.get("count_ordering").toString()));
			}
			if (jo.get("count_canceling") != null) {
				data.setCount_canceling(Integer.valueOf(jo.get("count_canceling").toString()));
			}
			if (jo.get("count_competing") != null) {
				data.setCount_competing(Integer.valueOf(jo.get("count_competing").toString()));
			}
			if (jo.get("extra") != null) {
				// An extra value that is not a JSON object, such as a string or an array, is
				// ignored and the user gets no extra.
				if(jo.get("extra") instanceof JSONObject){
					JSONObject extra = (JSONObject) jo.get("extra");
					// Here uid, lat, lng, status and stars are cast to String before parsing, so
					// they must arrive as numeric strings such as "30.5". A JSON number or a
					// missing key makes this build throw.
					UserExtra ue = new UserExtra(Integer.valueOf((String) extra.get("uid")), (String) extra.get("cname"), (String) extra.get("cpersionid"),
							(String) extra.get("cemname"), (String) extra.get("cemphone"), (String) extra.get("ccity"), 
							(String) extra.get("cprovince"), (String) extra.get("cdist"),
							(String) extra.get("ids1"), (String) extra.get("ids2"), (String) extra.get("ids3"),
							Double.parseDouble((String) extra.get("lat")),
							Double.parseDouble((String) extra.get("lng")),
							Integer.valueOf((String) extra.get("status")),
							Double.parseDouble((String) extra.get("stars"))
							);
					// The count and verification fields use getInteger, which converts numbers or
					// numeric strings. They are set only when present.
					if(extra.get("count_expressed") != null){
						ue.setCount_expressed(extra.getInteger("count_expressed"));
					}
					if(extra.get("count_orders") != null){
						ue.setCount_orders(extra.getInteger("count_orders"));
					}
					if(extra.get("verifyed") != null){
						ue.setVerifyed(extra.getInteger("verifyed"));
					}
					data.setExtra(ue);
				}
			}
		}
		return data;
	}
}
