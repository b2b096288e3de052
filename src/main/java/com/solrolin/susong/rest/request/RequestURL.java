/*
 * Holds general endpoints whose values are fixed at class initialisation, some of them joined to
 * the host from GlobalConfigManager.
 */
package com.solrolin.susong.rest.request;

import com.solrolin.susong.R;
import com.solrolin.susong.model.utils.system.SystemUtils;
import com.solrolin.susong.rest.manager.GlobalConfigManager;

public class RequestURL {
	/**
	 * Made by joining two string resources into one string.
	 */
	public static String URL_ACCESSTOKEN = SystemUtils.toStr(R.string.server_api_auth_accesstoken)
			+ SystemUtils
					.toStr(R.string.server_api_appsecret);
	
	/**
	 * The host is read once here. Host changes made later in GlobalConfigManager do not update
	 * this field.
	 */
	public static String URL_API_AGREEMENT = GlobalConfigManager.getInstance().getServerHost()
				+ SystemUtils.toStr(R.string.server_api_agreement);
	
	public static String URL_API_FUNCTIONS = GlobalConfigManager.getInstance().getServerHost()
			+ SystemUtils.toStr(R.string.server_api_functions);

	/**
	 * The timestamp is taken once, when the class loads. Every later read gets that same value,
	 * not the current time.
	 */
	public static String URL_PARA_TIMESTAMP = "timestamp="
			+ System.currentTimeMillis();
}
