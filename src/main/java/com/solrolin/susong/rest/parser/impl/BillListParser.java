/*
 * Builds a list of Bill objects from the retmsg array passed in by AbstractParser.parse. Unlike
 * the other list parsers, a null input returns an empty list rather than null.
 */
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
        List<Bill> billList = new ArrayList<Bill>();
        if (object != null) {
            com.solrolin.susong.model.utils.system.LogUtils.info(object.toString());
            JSONArray array = JSON.parseArray(object.toString());
            for (Object obj : array) {
                com.solrolin.susong.model.utils.system.LogUtils.info(obj.toString());
                // Each element is parsed again from its text, and absent keys leave the field
                // unset.
                JSONObject billData = JSON.parseObject(obj.toString());
                Bill bill = new Bill();
                if(billData.get("id") != null) {
                    // id and type go through toString and Integer.valueOf, so numbers and numeric
                    // strings both work.
                    bill.setId(Integer.valueOf(billData.get("id").toString()));
                }
                if(billData.get("type") != null) {
                    bill.setType(Integer.valueOf(billData.get("type").toString()));
                }
                if(billData.get("amount") != null) {
                    // The amount key is stored through setAccount. Like remark and rtime it is
                    // cast to String, so a numeric amount in the JSON throws, and parse reports
                    // that as an error Result.
                    bill.setAccount((String)billData.get("amount"));
                }
                if(billData.get("remark") != null) {
                    bill.setRemark((String)billData.get("remark"));
                }
                if(billData.get("rtime") != null) {
                    bill.setRtime((String)billData.get("rtime"));
                }
                billList.add(bill);
            }
        }
        return billList;
    }
}
