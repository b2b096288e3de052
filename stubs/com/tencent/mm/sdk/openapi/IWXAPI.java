// Billing stand-in for WeChat's IWXAPI (the old WeChat SDK is not served).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);

    int getWXAppSupportAPI();
}
