/*
 * Turns a raw response string into a parsed value of type T.
 */
package com.solrolin.susong.rest.parser;

/**
 * 数据解析器接口
 * 
 */
public interface IParser<T> {
	public T parse(String response);
}
