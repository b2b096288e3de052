/*
 * Location contract built on AMap types. It starts, stops and destroys positioning, reads the last
 * AMapLocation, and restarts positioning with a flag and a LocationCallback. A callback can also
 * be set on its own. checkCurrentCityLegal matches a MyCity against a list and returns a MyCity;
 * downloadCityListFirstTime fetches that list.
 */
package com.solrolin.susong.presenter;

import com.amap.api.location.AMapLocation;
import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.model.listeners.LocationCallback;

import java.util.List;

public interface ILocationPresenter {
	
	public void startLocation();//表示开始定位
	public void stopLocation();//表示停止定位
	public void destroyLocation();//表示销毁定位

	public MyCity checkCurrentCityLegal(MyCity city,List<MyCity> datas);//比较定位城市是否已开通服务
	public AMapLocation getLocationMsg();
	public void restartLocation(boolean flag,LocationCallback callback);
	
	public void setLocationCallback(LocationCallback locationCallback);
	public void downloadCityListFirstTime();
	
}
