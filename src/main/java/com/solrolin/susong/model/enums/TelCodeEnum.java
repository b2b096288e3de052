/*
 * Says why a phone verification code is requested.
 */
package com.solrolin.susong.model.enums;

public enum TelCodeEnum {
    Register, // 注册
    ModifyPsd // 修改密码
}
