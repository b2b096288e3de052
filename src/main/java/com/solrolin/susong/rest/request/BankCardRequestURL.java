/*
 * Holds the bank card endpoint paths for the balance, the card list, adding a card and removing a
 * card. Each is read once from a string resource when the class loads.
 */
package com.solrolin.susong.rest.request;

import com.solrolin.susong.R;
import com.solrolin.susong.model.utils.system.SystemUtils;

public class BankCardRequestURL {
	//获取余额
	public static String URL_get_balance =
			SystemUtils.toStr(R.string.server_api_get_balance);
	//获取银行卡列表
	public static String URL_get_cardlist =
			SystemUtils.toStr(R.string.server_api_download_cardlist);
	//添加银行卡
	public static String URL_add_card =
			SystemUtils.toStr(R.string.server_api_add_card);
	//删除银行卡
	public static String URL_remove_card =
			SystemUtils.toStr(R.string.server_api_remove_card);
	
}
