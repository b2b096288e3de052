/*
 * Turns a web page type into a token-bearing URL for the web view. onPostPath stores the type,
 * then either uses the cached token at once or lets AuthController fetch one, whose result returns
 * through getAccessToken. Both routes end in doGetPath.
 */
package com.solrolin.susong.presenter;

import com.solrolin.susong.model.enums.WebTypeEnum;
import com.solrolin.susong.rest.http.AuthController;
import com.solrolin.susong.rest.manager.AccessTokenManager;
import com.solrolin.susong.rest.request.IAuthCallback;
import com.solrolin.susong.rest.request.RequestURL;
import com.solrolin.susong.view.viewdelegate.IWebView;

/**
 * Builds the URL of a web page and fetches an access token first when the cached one fails
 * isValid.
 */
public class WebPresenterCompl implements IWebPresenter, IAuthCallback {
    IWebView mIWebView;

    /**
     * Set by onPostPath and read by doGetPath, which for a fresh token runs from the auth
     * callback, so it must be set before the token is requested.
     */
    WebTypeEnum mWebTypeEnum;
    public WebPresenterCompl(IWebView webView) {
        mIWebView = webView;
    }

    @Override
    public void onPostPath(WebTypeEnum typeEnum) {
        this.mWebTypeEnum = typeEnum;
        doGetAccessToken();
    }

    private void doGetAccessToken() {
        AccessTokenManager accessTokenManager = AccessTokenManager.getInstance();
        if (accessTokenManager.isValid()) {
            doGetPath(accessTokenManager.getAccessToken());
        } else {
            AuthController authController = new AuthController(this);
            authController.doGetAccessToken();
        }
    }

    @Override
    public void getAccessToken(String token) {
        doGetPath(token);
    }

    void doGetPath(String token) {
        // Only the agreement and function-intro types produce a path, built as the base URL,
        // "?token=", the token, "&" and the timestamp parameter. Any other type sets nothing.
        switch (mWebTypeEnum) {
            case UserAgreement:
                mIWebView.setWebPath(RequestURL.URL_API_AGREEMENT
                        + "?token=" + token
                        +"&"+ RequestURL.URL_PARA_TIMESTAMP
                );
                break;
            case FunctionIntro:
                mIWebView.setWebPath(RequestURL.URL_API_FUNCTIONS
                        + "?token=" + token
                        +"&"+ RequestURL.URL_PARA_TIMESTAMP
                );
                break;
            default:
                break;
        }

    }
}
