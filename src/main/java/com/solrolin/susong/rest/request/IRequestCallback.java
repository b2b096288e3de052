package com.solrolin.susong.rest.request;

import com.solrolin.susong.bean.Result;

/**
 * 描述: 请求回调
 */
public interface IRequestCallback {
    /**
     * 请求开始
     * @param requestId
     * 		请求类型
     */
    void onRequestStart(int requestId);

    /**
     * 请求成功
     * @param requestId
     * 		请求类型
     * @param result
     *      返回解析对象
     */
    void onRequestSuccess(int requestId, Result<?> result);

    /**
     * 请求错误
     * @param requestId
     * 		请求类型
     * @param errorNo
     * 		错误码
     * @param strMsg
     * 		返回错误信息
     */
    void onRequestError(int requestId, int errorNo, String strMsg);
}
