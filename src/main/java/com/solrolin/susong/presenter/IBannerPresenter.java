/*
 * Banner contract: attach an AutoScrollViewPager container and fetch the banner list over the
 * network.
 */
package com.solrolin.susong.presenter;

import com.solrolin.susong.view.customviews.AutoScrollViewPager;

public interface IBannerPresenter {
	/***绑定视图***/
	public void bindAutoScrollViewPager(AutoScrollViewPager container);
	
	/***联网下载***/
	public void downLoadBannerList();
}
