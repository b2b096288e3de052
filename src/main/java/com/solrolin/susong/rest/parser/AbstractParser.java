/*
 * Base for all response parsers. parse turns a JSON body carrying retcode, errmsg, retmsg and an
 * optional paysign into a Result. retmsg goes to the subclass's parseData only when it is a JSON
 * object or array. parse never throws: an empty body, a body that parses to null, or any exception
 * while parsing, including one from parseData, yields a Result with the generic error text and an
 * error status. Subclasses implement only parseData; parse is final, so every parser handles the
 * envelope the same way.
 */
package com.solrolin.susong.rest.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.bean.WechatParams;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.model.utils.system.SystemUtils;

/**
 * 数据解析器
 *
 * @param <T> 返回的数据类型
 */
public abstract class AbstractParser<T> implements IParser<Result<T>> {

    @Override
    public final Result<T> parse(String response) {
        // Every raw response is logged under the concrete parser's class name.
        LogUtils.debug(this.getClass().getSimpleName(), response);
        Result<T> result = new Result<T>();
        try {
            if (!TextUtils.isEmpty(response) && response.length() > 0) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject != null) {
                    result.setRetcode(jsonObject.getIntValue("retcode"));
                    result.setErrmsg(jsonObject.getString("errmsg"));
                    //返回的数据
                    Object obj = jsonObject.get("retmsg");
                    // For example, {"retcode":0,"retmsg":[...]} goes through parseData, while
                    // {"retmsg":"ok"} skips it and stores the string as is.
                    if (obj != null && (obj instanceof JSONObject || obj instanceof JSONArray)) {
                        T retmsg = parseData(obj);
                        result.setRetmsg(retmsg);
                    }else{
                        if(obj!=null){
                            // The cast is unchecked because T is erased. A scalar retmsg therefore
                            // passes here and fails only where a caller uses it as T.
                            result.setRetmsg((T)obj);
                        }else{
                            result.setRetmsg(null);
                        }
                    }
                    //微信支付参数
                    Object paysign = jsonObject.get("paysign");
                    // Only a JSON object counts as payment parameters; any other value, or no
                    // value, leaves paysign null.
                    if (paysign != null && (paysign instanceof JSONObject)) {
                        WechatParams wechatParams = parseWechatParams(paysign);
                        result.setPaysign(wechatParams);
                    }else{
                        result.setPaysign(null);
                    }
                } else {
                    result.setErrmsg(SystemUtils.toStr(R.string.tip_error_msg));
                    result.setRetcode(Result.STATUS_JSON_ERROR);
                }
            } else {
                result.setErrmsg(SystemUtils.toStr(R.string.tip_error_msg));
                result.setRetcode(Result.STATUS_RESPONSE_NULL_OR_EMPTY);
            }
        } catch (Exception e) {
            // Malformed JSON and exceptions from parseData are both reported with the same status
            // as an empty body.
            result.setErrmsg(SystemUtils.toStr(R.string.tip_error_msg));
            result.setRetcode(Result.STATUS_RESPONSE_NULL_OR_EMPTY);
        }
        return result;
    }

    // 解析想要获取的数据
    protected abstract T parseData(Object object);

    /**
     * 解析微信支付参数
     */
    private WechatParams parseWechatParams(Object object) {
        // Fields read with a String cast throw on non-string values, and parse's catch turns that
        // into an error result. timestamp goes through toString, so numeric values also work. The
        // package field is read from the key "packagevalue".
        WechatParams wechatParams=null;
        if (object != null) {
            com.solrolin.susong.model.utils.system.LogUtils.info("WechatParams" + object.toString());
            wechatParams=new WechatParams();
            JSONObject orderData = JSON.parseObject(object.toString());
            if(orderData.get("appid") != null) {
                wechatParams.setAppId((String)orderData.get("appid"));
            }
            if(orderData.get("partnerid") != null) {
                wechatParams.setPartnerId((String)orderData.get("partnerid"));
            }
            if(orderData.get("prepayid") != null) {
                wechatParams.setPrepayId((String)orderData.get("prepayid"));
            }
            if(orderData.get("timestamp") != null) {
                wechatParams.setTimeStamp(orderData.get("timestamp").toString());
            }
            if(orderData.get("noncestr") != null) {
                wechatParams.setNonceStr((String)orderData.get("noncestr"));
            }
            if(orderData.get("packagevalue") != null) {
                wechatParams.setPackageValue((String)orderData.get("packagevalue"));
            }
            if(orderData.get("sign") != null) {
                wechatParams.setSign((String)orderData.get("sign"));
            }
        }
        LogUtils.info("AbstractParser", wechatParams.toString());
        return wechatParams;
    }
}
