/*
 * Fetches an access token from the configured server host and, when the reply parses and carries a
 * token object, stores it through AccessTokenManager and hands the token string to the
 * IAuthCallback given at construction. The GET runs asynchronously, and the callback fires from
 * FinalHttp's onSuccess. On a request failure only an error is logged, so the callback is never
 * called.
 */
package com.solrolin.susong.rest.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solrolin.susong.bean.AccessToken;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.rest.manager.AccessTokenManager;
import com.solrolin.susong.rest.manager.GlobalConfigManager;
import com.solrolin.susong.rest.request.IAuthCallback;
import com.solrolin.susong.rest.request.RequestURL;

import java.lang.reflect.Type;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AuthController {
    private static final String TAG = AuthController.class.getSimpleName();

    /**
     * Receives the token string once it has been stored; GenericDataManager passes itself here so
     * that it can send its queued requests.
     */
    IAuthCallback mGetAuth;

    public AuthController(IAuthCallback getAuth) {
        this.mGetAuth = getAuth;
    }

    public void doGetAccessToken() {
        LogUtils.info("AuthController.doGetAccessToken()");
        // Sent without a token query parameter, unlike the requests that GenericDataManager
        // builds.
        String urlString = GlobalConfigManager.getInstance().getServerHost() + RequestURL.URL_ACCESSTOKEN;
        LogUtils.debug(TAG, urlString);
        FinalHttp client = new FinalHttp();
        client.get(urlString, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds an
                // AccessToken inside the Result instead of a raw map.
                Type type = new TypeToken<Result<AccessToken>>() {
                }.getType();
                Gson gson = new Gson();
                Result<AccessToken> accessToken = null;
                try {
                    // A malformed body leaves accessToken null, and the check below treats that
                    // the same way as an error reply.
                    accessToken = gson.fromJson(t, type);
                } catch (JsonParseException e) {
                    LogUtils.error(TAG, e.toString());
                }
                // An error result carries no token object: nothing is stored, as on a failed
                // request.
                if (accessToken == null || accessToken.getRetmsg() == null) {
                    LogUtils.error(TAG, "错误错误错误错误" + t);
                    return;
                }
                //把accesstoken存储起来
                AccessTokenManager accessTokenManager = AccessTokenManager.getInstance();
                // Stored before the callback fires, because the queued requests read the token
                // from AccessTokenManager rather than from the argument.
                accessTokenManager.setAccessToken(accessToken.getRetmsg());
                mGetAuth.getAccessToken(accessToken.getRetmsg().getAccess_token());
                LogUtils.info("获得了accessToken");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtils.error(TAG, "错误错误错误错误" + strMsg);
            }
        });
    }

}
