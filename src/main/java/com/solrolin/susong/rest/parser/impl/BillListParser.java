package com.solrolin.susong.rest.parser.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.bean.Bill;
import com.solrolin.susong.rest.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取账单列表解析器
 * 
 */
public class BillListParser extends AbstractParser<List<Bill>> {

    @Override
    protected List<Bill> parseData(Object object) {
        List<Bill> orderList = new ArrayList<Bill>();
        if (object != null) {
            com.solrolin.susong.model.utils.system.LogUtils.info(object.toString());
            JSONArray array = JSON.parseArray(object.toString());
            for (Object obj : array) {
                com.solrolin.susong.model.utils.system.LogUtils.info(obj.toString());
                JSONObject orderData = JSON.parseObject(obj.toString());
                Bill order = new Bill();
                if(orderData.get("id") != null) {
                    order.setId(Integer.valueOf(orderData.get("id").toString()));
                }
                if(orderData.get("type") != null) {
                    order.setType(Integer.valueOf(orderData.get("type").toString()));
                }
                if(orderData.get("amount") != null) {
                    order.setAccount((String)orderData.get("amount"));
                }
                if(orderData.get("remark") != null) {
                    order.setRemark((String)orderData.get("remark"));
                }
                if(orderData.get("rtime") != null) {
                    order.setRtime((String)orderData.get("rtime"));
                }
                orderList.add(order);
            }
        }
        return orderList;
    }
}
