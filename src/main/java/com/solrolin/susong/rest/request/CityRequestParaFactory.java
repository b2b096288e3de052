package com.solrolin.susong.rest.request;

/**
 * 描述: 请求需要的参数工厂
 */
public class CityRequestParaFactory {
}
