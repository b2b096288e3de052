/*
 * Holds the endpoint path for the full city list, read once from a string resource when the class
 * loads.
 */
package com.solrolin.susong.rest.request;

import com.solrolin.susong.R;
import com.solrolin.susong.model.utils.system.SystemUtils;

public class CityRequestURL {

	//获得所有城市联动列表
	public static String URL_cities_request=
			SystemUtils.toStr(R.string.server_api_cities_list);
}
