/*
 * Builds a list of Banner objects from the retmsg array passed in by AbstractParser.parse. A null
 * input yields null.
 */
package com.solrolin.susong.rest.parser.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.bean.Banner;
import com.solrolin.susong.rest.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取Banner列表解析器
 * 
 */
public class BannerListParser extends AbstractParser<List<Banner>> {

    @Override
    protected List<Banner> parseData(Object object) {
        List<Banner> bannerList = new ArrayList<Banner>();
        if (object != null) {
            JSONArray array = JSON.parseArray(object.toString());
            // Each element is parsed again from its text. Absent keys leave that field at the
            // Banner default.
            for (Object obj : array) {
                com.solrolin.susong.model.utils.system.LogUtils.info(obj.toString());
                JSONObject bannerData = JSON.parseObject(obj.toString());
                Banner banner = new Banner();
                if(bannerData.get("id") != null) {
                    // id and sort go through toString and Integer.valueOf, so both 3 and "3" give
                    // 3. A value like "3.5" throws, and parse turns that into an error Result.
                    banner.setId(Integer.valueOf(bannerData.get("id").toString()));
                }
                if(bannerData.get("banner_name") != null) {
                    // banner_name and banner_href are cast straight to String, so they must arrive
                    // as JSON strings.
                    banner.setBanner_name((String)bannerData.get("banner_name"));
                }
                if(bannerData.get("banner_href") != null) {
                    banner.setBanner_href((String)bannerData.get("banner_href"));
                }
                if(bannerData.get("sort") != null) {
                    banner.setSort(Integer.valueOf(bannerData.get("sort").toString()));
                }
                bannerList.add(banner);
            }
        } else {
            bannerList = null;
        }
        return bannerList;
    }
}
