/*
 * Holds the account endpoint strings, each read once from a string resource when the class is
 * initialised.
 */
package com.solrolin.susong.rest.request;

import com.solrolin.susong.R;
import com.solrolin.susong.model.utils.system.SystemUtils;

public class UserRequestURL {

	/**
	 * These fields are static but not final. This class sets them once at initialisation and never
	 * changes them.
	 */
	public static String URL_Check_Phone = SystemUtils
			.toStr(R.string.api_check_phone);

	public static String URL_Request_Code = SystemUtils
			.toStr(R.string.api_sms_phone);

	public static String URL_Modify_User = SystemUtils
			.toStr(R.string.api_modify_user);

	public static String URL_User_Load = SystemUtils
			.toStr(R.string.api_user_identify);

	public static String URL_Get_User = SystemUtils
			.toStr(R.string.api_user_get_info);

	public static String URL_Get_Balance = SystemUtils
			.toStr(R.string.api_user_get_balance);

	public static String URL_Upload_Headimg = SystemUtils
			.toStr(R.string.api_user_upload_headimg);

	public static String URL_User_ChangePsd = SystemUtils
			.toStr(R.string.api_user_change_passwd);
	
	public static String URL_FEEDBACK = SystemUtils.toStr(R.string.api_feedback);
}
