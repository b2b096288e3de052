/*
 * Builds the form-parameter sets (afinal AjaxParams) for order-related server calls through one
 * lazily created shared instance. Each builder first replaces mParams with a new AjaxParams, fills
 * it with values turned into strings, and returns it. A set handed out earlier therefore keeps its
 * own keys, while the field only refers to the latest one. Some builders also read the signed-in
 * user from UserManager or the current city id from SharedPreferencesUtils when they run.
 */
package com.solrolin.susong.rest.request;

import android.text.TextUtils;

import com.solrolin.susong.bean.GeoPoint;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.rest.manager.UserManager;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

public class OrderRequestParaFactory {
	/**
	 * Stays null until the first getInstance call creates the instance.
	 */
	private static OrderRequestParaFactory sInstance;

	/**
	 * The starting instance is never filled, because every builder assigns a new one before
	 * putting keys.
	 */
	private  AjaxParams mParams = new AjaxParams();

	/**
	 * Synchronized, so two threads making the first call at the same time cannot create two
	 * instances.
	 */
	public static synchronized OrderRequestParaFactory getInstance() {
		if (sInstance == null) {
			sInstance = new OrderRequestParaFactory();
		}

		return sInstance;
	}

	/**
	 * 服务端参数
	 * 
	 * @param item_name
	 *            物品名称
	 * @param item_price
	 *            物品额度
	 * @param item_weight
	 *            物品重量
	 * @param startPoint
	 *            购买点
	 * @param location_name
	 *            到达点
	 * @param location_lng
	 *            到达点经度
	 * @param location_lat
	 *            到达点纬度
	 * @param extra_fee
	 *            额外费用
	 * @param remark
	 *            备注
	 * @param reach_time
	 *            送达时间
	 * @param distance
	 *            距离
	 */
	public AjaxParams getParamsSendOrder(String item_name, String item_price,
			String item_weight, GeoPoint startPoint, String location_name,
			double location_lng, double location_lat, String extra_fee,
			String remark, String reach_time, String distance,String fileName,String voicesecond) {
		// A new set per call, so a set returned by an earlier call is not changed by this one.
		mParams = new AjaxParams();
		// "" + turns the number into text, for example uid 42 becomes "42".
		mParams.put("uid", "" + UserManager.getInstance().getUser().getUid());
		// With "" +, a null argument is sent as the text "null" rather than as null.
		mParams.put("item_name", "" + item_name);
		mParams.put("item_price", "" + item_price);
		mParams.put("item_weight", "" + item_weight);
		// Without a startPoint, the three buy-location keys are left out entirely rather than sent
		// empty.
		if (startPoint != null) {
			mParams.put("item_buy_location_name", startPoint.getAddress());
			mParams.put("item_buy_location_lat", "" + startPoint.getLat());
			mParams.put("item_buy_location_lng", "" + startPoint.getLon());
		}
		// These values go in as given, without the "" + conversion used above.
		mParams.put("location_name", location_name);
		mParams.put("location_lng", "" + location_lng);
		mParams.put("location_lat", "" + location_lat);
		mParams.put("extra_fee", extra_fee);
		mParams.put("reach_time", reach_time);
		mParams.put("distance", distance);
		mParams.put("voicesecond", voicesecond);
		// A null or empty remark becomes "", so the remark key is present in every set this method
		// builds.
		if (!TextUtils.isEmpty(remark)) {
			mParams.put("remark", "" + remark);
		} else {
			mParams.put("remark", "");
		}
		// The attachment is added only when a path is given and that file exists. A
		// FileNotFoundException is printed and the set is still returned, just without attach.
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				try {
					mParams.put("attach", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// The city id is read when the set is built, so it follows the city currently stored in
		// preferences.
		int cityid = SharedPreferencesUtils.getCurrentCityId();
		mParams.put("cityid", ""+cityid);
		return mParams;
	}

	/**
	 * 快递员抢单
	 * 
	 * @param order_id
	 * @param uid
	 * @return
	 */
	public AjaxParams getParamsRobOrder(int order_id, int uid) {
		// Same two keys as the detail, cancel, pay and getParamsFromOrderAndUId builders. Only the
		// caller's choice of URL tells these requests apart.
		mParams = new AjaxParams();
		mParams.put("order_id", "" + order_id);
		mParams.put("uid", "" + uid);
		return mParams;
	}

	/**
	 * 订单详情
	 * 
	 * @param order_id
	 * @param uid
	 * @return
	 */
	public AjaxParams getParamsOrderDetail(int order_id, int uid) {
		mParams = new AjaxParams();
		mParams.put("order_id", "" + order_id);
		mParams.put("uid", "" + uid);
		return mParams;
	}

	/**
	 * 订单列表
	 * 
	 * @param uid
	 * @param status
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public AjaxParams getParamsOrderList(int uid, int page, int pagesize,
			int status) {
		
		// The argument order is uid, page, pagesize, status, which differs from the order the keys
		// are put in.
		mParams = new AjaxParams();
		mParams.put("uid", "" + uid);
		mParams.put("status", "" + status);
		mParams.put("page", "" + page);
		mParams.put("pagesize", "" + pagesize);
		int cityid = SharedPreferencesUtils.getCurrentCityId();
		mParams.put("cityid", ""+cityid);
		return mParams;
	}

	/**
	 * 取消订单
	 * 
	 * @param order_id
	 * @param uid
	 * @return
	 */
	public AjaxParams getParamsOrderCancel(int order_id, int uid) {
		mParams = new AjaxParams();
		mParams.put("order_id", "" + order_id);
		mParams.put("uid", "" + uid);
		return mParams;
	}
	/**
	 * Unlike getParamsOrderCancel, this sends only order_id with no uid.
	 */
	public AjaxParams getOrderCancel(int order_id) {
		mParams = new AjaxParams();
		mParams.put("order_id", "" + order_id);
		return mParams;
	}

	/**
	 * 确认订单
	 */
	public AjaxParams getParamsOrderComfirm(int order_id, String valicode) {
		mParams = new AjaxParams();
		mParams.put("order_id", "" + order_id);
		// valicode is passed through unchanged, with no null conversion.
		mParams.put("valicode", valicode);
		return mParams;
	}

	/**
	 * 封装一个带有订单Id和用户Id的参数
	 * 
	 * @param order_id
	 * @param uid
	 * @return
	 */
	public AjaxParams getParamsFromOrderAndUId(int order_id, int uid) {
		mParams = new AjaxParams();
		mParams.put("order_id", "" + order_id);
		mParams.put("uid", "" + uid);
		return mParams;
	}

	/**
	 * 支付订单参数
	 */
	public AjaxParams getParamsPayOrder(int order_id, int uid) {
		mParams = new AjaxParams();
		mParams.put("order_id", "" + order_id);
		mParams.put("uid", "" + uid);
		return mParams;

	}

	/**
	 * 创建充值订单参数
	 * 
	 * @param amount
	 * @param uType
	 * @param uid
	 * @return
	 */
	public AjaxParams getParamsCreateDepositOrder(float amount, int uType,
			int uid) {
		// The float is turned into text, for example 50f gives "50.0". dtype is fixed at "1" and
		// type carries uType.
		mParams = new AjaxParams();
		mParams.put("amount", "" + amount);
		mParams.put("type", "" + uType);
		mParams.put("uid", "" + uid);
		mParams.put("dtype", "1");
		return mParams;

	}

	/**
	 * 订单评价
	 */
	public AjaxParams getParamsOrderComment(int uid, int order_id,
			String content, int stars, int stars1, int stars2) {
		// Writes every argument to the error log before the set is built.
		LogUtils.error("getParamsOrderComment","参数测试："+uid+","+order_id+","+content+","+stars+","+stars1+","+stars2);
		mParams = new AjaxParams();
		mParams.put("uid", "" + uid);
		mParams.put("order_id", "" + order_id);
		mParams.put("content", "" + content);
		mParams.put("stars", "" + stars);
		mParams.put("stars1", "" + stars1);
		mParams.put("stars2", "" + stars2);
		return mParams;
	}

	public AjaxParams getParamsDilivermanLocation(int uid, double lat,
			double lng) {
		// Both coordinates are sent as decimal text, for example lat 31.2 gives "31.2".
		mParams = new AjaxParams();
		mParams.put("uid", "" + uid);
		mParams.put("lat", "" + lat);
		mParams.put("lng", "" + lng);
		return mParams;
	}
}
