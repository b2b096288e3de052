/*
 * Map contract that joins the app's GeoPoint with AMap's LatLonPoint for address lookup.
 */
package com.solrolin.susong.presenter;

import com.amap.api.services.core.LatLonPoint;
import com.solrolin.susong.bean.GeoPoint;

public interface IMapPresenter {
	
	public GeoPoint getGeoPoint();//获取中心点GeoPoint对象
	
	public void onQueryAddress(LatLonPoint point);//查询该点具体地址

}
