/*
 * Web page types, each tied to a string resource for its label.
 */
package com.solrolin.susong.model.enums;

import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;

public enum WebTypeEnum {
	Key(R.string.web_type_enum), // 首页网页点击
	UserAgreement(R.string.about_us_agreement), // 用户协议
	FunctionIntro(R.string.about_us_intro); //功能介绍

	Integer tabId;

	private WebTypeEnum(Integer tabId) {
		this.tabId = tabId;
	}

	/**
	 * Reads the label through the application context on every call.
	 */
	public String getName() {
		return MyApplication.getContext().getResources()
				.getString((tabId).intValue());
	}
}
