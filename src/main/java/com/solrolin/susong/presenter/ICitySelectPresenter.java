/*
 * City selection contract: find the current location, returning a boolean, and download data.
 */
package com.solrolin.susong.presenter;

public interface ICitySelectPresenter {
	/***获取当前位置***/
	boolean getCurrentLocation();
	/***下载数据***/
	void downloadData();
	
}
