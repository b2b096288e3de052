/*
 * Wraps one network reply: an int retcode, an error message, a payload of any type T, and an
 * optional WechatParams under paysign.
 */
package com.solrolin.susong.bean;

/**
 * 封装网络请求返回结果
 * 
 */
public class Result<T> {
    /**
     * Both constants are non-zero, so a Result carrying either one fails isOK. For example,
     * retcode 6002 gives isOK() == false.
     */
    public static final int STATUS_RESPONSE_NULL_OR_EMPTY = 6001;
    public static final int STATUS_JSON_ERROR = 6002;

    /**
     * 错误码回调
     * 
     * 0表示正常，其他是错误
     * 
     */
    private int retcode;
    private String errmsg;
    private T retmsg;
    private WechatParams paysign;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public T getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(T retmsg) {
        this.retmsg = retmsg;
    }

    public WechatParams getPaysign() {
        return paysign;
    }

    public void setPaysign(WechatParams paysign) {
        this.paysign = paysign;
    }

    /**
     * Only 0 counts as success. A Result whose retcode was never set also stays 0 and so reports
     * OK.
     */
    public boolean isOK() {
        return retcode == 0;
    }
}
