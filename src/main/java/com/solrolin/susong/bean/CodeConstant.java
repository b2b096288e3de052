/*
 * Holds shared integer status codes. Note that Result.isOK treats 0, not OK_CODE, as success.
 */
package com.solrolin.susong.bean;

public class CodeConstant {
    // 错误码
    public static final int OK_CODE = 200;// 请求正常；数据正常

    public static final int Error_CODE = 500;// 接口出错

    public static final int Not_Found_CODE = 404;// 请求正常；无数据

    public static final int Failed_CODE = 417;// 请求出错
}
