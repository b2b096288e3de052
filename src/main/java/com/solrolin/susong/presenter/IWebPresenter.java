/*
 * Single-method contract that sends a server request chosen by a WebTypeEnum value.
 */
package com.solrolin.susong.presenter;

import com.solrolin.susong.model.enums.WebTypeEnum;

public interface IWebPresenter {
	/***向服务器发送请求***/
	public void onPostPath(WebTypeEnum webTypeEnum);
	
}
