/*
 * Holds the courier endpoint paths. Each is read from a string resource through SystemUtils.toStr
 * once, when the class is first loaded, so later changes to the resources are not reflected here.
 */
package com.solrolin.susong.rest.request;

import com.solrolin.susong.R;
import com.solrolin.susong.model.utils.system.SystemUtils;

public class ApplySudiRequestURL {
    //申请速递员请求地址
    public static String URL_courier_request =
            SystemUtils.toStr(R.string.server_api_courier_request);

    //上下班请求地址
    public static String URL_courier_switch_status =
            SystemUtils.toStr(R.string.server_api_courier_switch_status);

    //提交证件照
    public static String URL_courier_upload_ids =
            SystemUtils.toStr(R.string.server_api_courier_upload_ids);

    //用户申请速递员信息，是否已被用户提交过申请
    public static String URL_courier_get_info =
            SystemUtils.toStr(R.string.server_api_courier_get_info);

    //上传上一次申请信息
    public static String URL_courier_request_status =
            SystemUtils.toStr(R.string.server_api_courier_request_status);

}
