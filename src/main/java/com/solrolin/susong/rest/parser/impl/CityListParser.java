/*
 * Builds a list of MyCity objects from the retmsg array passed in by AbstractParser.parse. A null
 * input yields null.
 */
package com.solrolin.susong.rest.parser.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.bean.UserModel;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取城市列表解析器
 * 
 */
public class CityListParser extends AbstractParser<List<MyCity>> {

    /**
     * 日志标签
     */
    private static final String TAG = OrderListParser.class.getName();

    @Override
    protected List<MyCity> parseData(Object object) {
        List<MyCity> cityList = new ArrayList<MyCity>();
        UserModel user = UserManager.getInstance().getUser();
        int uid=0;
        if (user != null) {
            uid=user.getUid();
        }

        if (object != null) {
            LogUtils.info(TAG, "  " + object.toString());
            JSONArray array = JSON.parseArray(object.toString());
            int i=0;
            // Each element is logged with its position i before being parsed again from its text.
            // For example, the second city logs as 1 followed by its JSON.
            for (Object obj : array) {
                LogUtils.info(TAG, i + "  " + obj.toString());
                i++;
                JSONObject cityData = JSON.parseObject(obj.toString());
                MyCity myCity = new MyCity();

                if(cityData.get("id") != null) {
                    // id is read through toString and Integer.valueOf, so 5 and "5" both give 5.
                    // city_name is cast to String and must be a JSON string. Absent keys leave the
                    // field unset.
                    myCity.setcId(Integer.valueOf(cityData.get("id").toString()));
                }
                if(cityData.get("city_name") != null) {
                    myCity.setcName((String)cityData.get("city_name"));
                }
                cityList.add(myCity);
            }
        } else {
            cityList = null;
        }
        return cityList;
    }
}
