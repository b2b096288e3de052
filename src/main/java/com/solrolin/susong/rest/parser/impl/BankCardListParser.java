/*
 * Builds a list of BankCard objects from the retmsg array handed over by AbstractParser.parse.
 * Each element is parsed again from its text, and only the keys present are copied, each cast to
 * String. A null input yields null, not an empty list. A non-array retmsg or a non-string field
 * throws, which parse turns into an error Result. For example, [{"id":"7","bank_name":"X"}] gives
 * one card with id "7" and bank "X", while its number and user stay unset.
 */
package com.solrolin.susong.rest.parser.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrolin.susong.bean.BankCard;
import com.solrolin.susong.rest.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取银行卡列表解析器
 * 
 */
public class BankCardListParser extends AbstractParser<List<BankCard>> {

    @Override
    protected List<BankCard> parseData(Object object) {
        List<BankCard> bankCardList = new ArrayList<BankCard>();
        if (object != null) {
            JSONArray array = JSON.parseArray(object.toString());
            for (Object obj : array) {
                com.solrolin.susong.model.utils.system.LogUtils.info(obj.toString());
                JSONObject cardData = JSON.parseObject(obj.toString());
                BankCard card = new BankCard();
                if(cardData.get("id") != null) {
                    card.setId((String)cardData.get("id"));
                }
                if(cardData.get("bank_name") != null) {
                    card.setBank((String)cardData.get("bank_name"));
                }
                if(cardData.get("bank_no") != null) {
                    card.setCardNumber((String)cardData.get("bank_no"));
                }
                if(cardData.get("username") != null) {
                    card.setCardUser((String)cardData.get("username"));
                }
                bankCardList.add(card);
            }
        } else {
            bankCardList = null;
        }
        return bankCardList;
    }
}
