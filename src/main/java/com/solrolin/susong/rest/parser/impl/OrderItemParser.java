/*
 * Turns a single order object from retmsg into an Order, including its progress steps and payment
 * parameters. Numeric fields are read through toString and a valueOf call, so numbers and numeric
 * strings both work. Text fields are cast to String and must arrive as JSON strings. The status
 * field is adjusted against the logged-in user from UserManager. A null input returns null, and
 * exceptions other than those inside the paysign block propagate to AbstractParser.parse, which
 * turns them into an error Result.
 */
package com.solrolin.susong.rest.parser.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.bean.Order;
import com.solrolin.susong.bean.OrderStep;
import com.solrolin.susong.bean.WechatParams;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取订单详情解析器
 * 
 */
public class OrderItemParser extends AbstractParser<Order> {

    /**
     * Each key is copied only when present, so absent keys leave the Order's own defaults in
     * place.
     */
    @Override
    protected Order parseData(Object object) {
        // Stays null when the input is null; the else branch below only logs.
        Order order = null;
        if (object != null) {
            com.solrolin.susong.model.utils.system.LogUtils.info("parseData()-------" + object.toString());
            JSONObject orderData = JSON.parseObject(object.toString());
            order = new Order();
            if(orderData.get("order_id") != null) {
                order.setOrder_id(Integer.valueOf(orderData.get("order_id").toString()));
            }
            if(orderData.get("order_serial") != null) {
                order.setOrder_serial((String)orderData.get("order_serial"));
            }
            if(orderData.get("order_time") != null) {
                order.setOrder_time((String)orderData.get("order_time"));
            }
            if(orderData.get("uid") != null) {
                order.setUid(Integer.valueOf(orderData.get("uid").toString()));
            }
            if(orderData.get("exp_uid") != null) {
                order.setExp_uid(Integer.valueOf(orderData.get("exp_uid").toString()));
            }
            if(orderData.get("exp_fee") != null) {
                order.setExp_fee(Float.valueOf(orderData.get("exp_fee").toString()));
            }
            if(orderData.get("item_name") != null) {
                order.setItem_name((String)orderData.get("item_name"));
            }
            if(orderData.get("item_weight") != null) {
                // parseFloat and valueOf give the same value here. For example, "1.5" and 1.5 both
                // give 1.5f.
                order.setItem_weight(Float.parseFloat(orderData.get("item_weight").toString()));
            }
            if(orderData.get("item_price") != null) {
                order.setItem_price(Float.valueOf(orderData.get("item_price").toString()));
            }
            if(orderData.get("item_buy_location_name") != null) {
                order.setItem_buy_location_name((String)orderData.get("item_buy_location_name"));
            }
            if(orderData.get("item_buy_location_lat") != null) {
                order.setItem_buy_location_lat(Double.valueOf(orderData.get("item_buy_location_lat").toString()));
            }
            if(orderData.get("item_buy_location_lng") != null) {
                order.setItem_buy_location_lng(Double.valueOf(orderData.get("item_buy_location_lng").toString()));
            }
            if(orderData.get("location_name") != null) {
                order.setLocation_name((String)orderData.get("location_name"));
            }
            if(orderData.get("location_lat") != null) {
                order.setLocation_lat(Double.valueOf(orderData.get("location_lat").toString()));
            }
            if(orderData.get("location_lng") != null) {
                order.setLocation_lng(Double.valueOf(orderData.get("location_lng").toString()));
            }
            if(orderData.get("competition_time") != null) {
                order.setCompetition_time((String)orderData.get("competition_time"));
            }
            // Checks run in order. An Integer also matches the Number check, so every numeric
            // value ends up set through Double.valueOf of its text. A string such as "3.5" is
            // parsed the same way and gives 3.5.
            if(orderData.get("distance") != null) {
                if(orderData.get("distance") instanceof Integer) {
                    order.setDistance(Integer.valueOf(orderData.get("distance").toString()).intValue());
                }
                if(orderData.get("distance") instanceof Number) {
                    order.setDistance(Double.valueOf(orderData.get("distance").toString()));
                }
                if(orderData.get("distance") instanceof String) {
                    order.setDistance(Double.valueOf(orderData.get("distance").toString()));
                }

            }
            if(orderData.get("remark") != null) {
                order.setRemark((String)orderData.get("remark"));
            }
            if(orderData.get("extra_fee") != null) {
                order.setExtra_fee(Float.valueOf(orderData.get("extra_fee").toString()));
            }
            if(orderData.get("is_commented") != null) {
                order.setIs_commented(Integer.valueOf(orderData.get("is_commented").toString()));
            }
            if(orderData.get("reach_time") != null) {
                order.setReach_time((String)orderData.get("reach_time"));
            }
            if(orderData.get("reach_time_final") != null) {
                order.setReach_time_final((String)orderData.get("reach_time_final"));
            }
            if(orderData.get("pay_status") != null) {
                order.setPay_status(Integer.valueOf(orderData.get("pay_status").toString()));
            }
            if(orderData.get("pay_serial") != null) {
                order.setPay_serial((String)orderData.get("pay_serial"));
            }
            if(orderData.get("pay_type") != null) {
                order.setPay_type(Integer.valueOf(orderData.get("pay_type").toString()));
            }
            if(orderData.get("pay_time") != null) {
                order.setPay_time((String)orderData.get("pay_time"));
            }
            if(orderData.get("city_id") != null) {
                order.setCity_id(Integer.valueOf(orderData.get("city_id").toString()));
            }
            if(orderData.get("status") != null) {
                order.setStatus(Integer.valueOf(orderData.get("status").toString()));
                //exp_uid为0且订单不是当前用户创建时，将订单状态设为-1
                if(order.getExp_uid()==0&&order.getUid()!=UserManager.getInstance().getUser().getUid()){
                    order.setStatus(-1);
                }
            }
            if(orderData.get("voicefile") != null) {
                order.setVoicefile((String)orderData.get("voicefile"));
            }
            if(orderData.get("voicesecond") != null) {
                order.setVoicesecond((String)orderData.get("voicesecond"));
            }
            //取得订单进度列表
            if (orderData.get("streams") != null && orderData.get("streams") instanceof JSONArray) {
                JSONArray stepDataArray = (JSONArray)orderData.get("streams");
                List<OrderStep> steps = new ArrayList<OrderStep>();
                for (Object stepData : stepDataArray) {
                    com.solrolin.susong.model.utils.system.LogUtils.info(stepData.toString());
                    // Each step is parsed again from its text. stime is cast to String, while step
                    // and status are read through Integer.valueOf.
                    JSONObject stepJson = JSON.parseObject(stepData.toString());
                    OrderStep orderStep = new OrderStep();
                    if(stepJson.get("stime") != null) {
                        orderStep.setStime((String)stepJson.get("stime"));
                    }
                    if(stepJson.get("step") != null) {
                        orderStep.setStep(Integer.valueOf(stepJson.get("step").toString()));
                    }
                    if(stepJson.get("status") != null) {
                        orderStep.setStatus(Integer.valueOf(stepJson.get("status").toString()));
                    }
                    steps.add(orderStep);
                }
                order.setStepList(steps);
            }
            //微信支付参数设置
            WechatParams wechatParams=new WechatParams();
            if(orderData.get("paysign")!=null){
                try{
                    // Every value goes through toString, so numeric timestamps are accepted.
                    // Unlike AbstractParser, the package field here comes from the key "package".
                    JSONObject paysign = orderData.getJSONObject("paysign");
                    if(paysign.get("appid") != null) {
                        wechatParams.setAppId(paysign.get("appid").toString());
                    }
                    if(paysign.get("noncestr") != null) {
                        wechatParams.setNonceStr(paysign.get("noncestr").toString());
                    }
                    if(paysign.get("package") != null) {
                        wechatParams.setPackageValue(paysign.get("package").toString());
                    }
                    if(paysign.get("partnerid") != null) {
                        wechatParams.setPartnerId(paysign.get("partnerid").toString());
                    }
                    if(paysign.get("prepayid") != null) {
                        wechatParams.setPrepayId(paysign.get("prepayid").toString());
                    }
                    if(paysign.get("sign") != null) {
                        wechatParams.setSign(paysign.get("sign").toString());
                    }
                    if(paysign.get("timestamp") != null) {
                        wechatParams.setTimeStamp(paysign.get("timestamp").toString());
                    }
                }catch (Exception e){

                }
            }
            order.setWechatParams(wechatParams);
        }else{
            com.solrolin.susong.model.utils.system.LogUtils.info("parseData()中， object为null");
        }
        return order;
    }
}
