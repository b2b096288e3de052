/*
 * Holds the banner endpoint path, read once from a string resource when the class loads.
 */
package com.solrolin.susong.rest.request;

import com.solrolin.susong.R;
import com.solrolin.susong.model.utils.system.SystemUtils;

public class BannerRequestURL {
	//获取banner请求地址
	public static final String URL_Banner_Get =
			SystemUtils.toStr(R.string.server_api_banner_get);
}
