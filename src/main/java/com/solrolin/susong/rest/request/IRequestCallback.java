package com.solrolin.susong.rest.request;

import com.solrolin.susong.bean.Result;

/**
 * 描述: 请求回调
 */
public interface IRequestCallback {
    /**
     * 请求开始
     * @param requestType
     * 		请求类型
     */
    void onRequestStart(int requestType);

    /**
     * 请求成功
     * @param requestType
     * 		请求类型
     * @param result
     *      返回解析对象
     */
    void onRequestSuccess(int requestType, Result<?> result);

    /**
     * 请求错误
     * @param requestType
     * 		请求类型
     * @param actionType
     * 		错误码
     * @param responseString
     * 		返回错误信息
     */
    void onRequestError(int requestType, int actionType, String responseString);
}
