/*
 * Sends app requests to the server host with the current access token appended as a query
 * parameter, and reports start, success and error to an IRequestCallback. dataRequest wraps the
 * caller's parser and callback in one FinalHttp callback. When AccessTokenManager holds a valid
 * token, the call goes out at once; otherwise it is queued and an AuthController fetch starts.
 * When that fetch stores a token, it calls getAccessToken here, which sends every queued request.
 * initialize must run before getInstance, which otherwise only logs and returns null.
 */
package com.solrolin.susong.rest.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.rest.http.AuthController;
import com.solrolin.susong.rest.parser.AbstractParser;
import com.solrolin.susong.rest.request.IAuthCallback;
import com.solrolin.susong.rest.request.IRequestCallback;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class GenericDataManager implements IAuthCallback {
    private final static String TAG = GenericDataManager.class.getSimpleName();
    /**
     * A single static FinalHttp is shared by every request this class sends.
     */
    private static FinalHttp client = new FinalHttp();

    private static GenericDataManager sInstance;
    private final Handler mHandler;
    private final String mServerHost;
    // Requests made while no token is held, each with its own parameters and callback.
    private final List<Runnable> mWaitingRequests = new ArrayList<Runnable>();

    AccessTokenManager mAccessTokenManager;

    public static GenericDataManager getInstance() {
        if (sInstance == null) {
            LogUtils.error(TAG, "ConfigManager.initiate method not called in the application.");

        }
        return sInstance;
    }

    public static void initialize(final Context applicationContext, final String serverHost) {
        sInstance = new GenericDataManager(applicationContext, serverHost);
    }

    private GenericDataManager(Context applicationContext, final String serverHost) {
        // Bound to the main looper, so the early onRequestStart runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        this.mServerHost = serverHost;
    }

    public <T> void dataRequest(final int requestId, final String requestType, final String urlString, final AjaxParams params, final AbstractParser<T> mParser, final IRequestCallback mCallback) {
        Log.i(TAG, "url：--->" + mServerHost + urlString);
        if (mCallback != null) {
            // Posted rather than called directly, so the caller gets onRequestStart on the main
            // thread; onStart below reports the start again from FinalHttp.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onRequestStart(requestId);
                }
            });
        }

        final AjaxCallBack<String> requestCallBack = new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                LogUtils.info("mRequestCallBack.onStart()");
                if (mCallback != null) {
                    mCallback.onRequestStart(requestId);
                }
            }

            @Override
            public void onLoading(long count, long current) {
                LogUtils.info("mRequestCallBack.onLoading()");
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(final String data) {
                LogUtils.info("mRequestCallBack.onSuccess()");
                // The parser turns the raw body into a Result. A null result reaches no callback,
                // so the caller hears neither success nor error.
                Result<T> result = mParser.parse(data);
                if (result != null) {
                    if (mCallback != null) {
                        mCallback.onRequestSuccess(requestId, result);
                    }
                }
            }

            @Override
            public void onFailure(final Throwable t, final int errorNo, final String strMsg) {
                LogUtils.info("mRequestCallBack.onFailure()");
                if (mCallback != null) {
                    mCallback.onRequestError(requestId, errorNo, strMsg);
                }
            }
        };

        // AccessTokenManager must already be initialized, or getInstance throws here.
        if (AccessTokenManager.getInstance().isValid()) {
            generateRequestCall(requestType, urlString, AccessTokenManager.getInstance().getAccessToken(), params, requestCallBack);
        } else {
            // Kept until the token arrives, then sent by getAccessToken.
            mWaitingRequests.add(new Runnable() {
                @Override
                public void run() {
                    generateRequestCall(requestType, urlString, AccessTokenManager.getInstance().getAccessToken(), params, requestCallBack);
                }
            });
            // Each call made without a valid token starts its own fetch, and whichever fetch
            // succeeds first sends all requests queued so far.
            AuthController auth = new AuthController(GenericDataManager.this);
            auth.doGetAccessToken();
        }
    }

    private void generateRequestCall(String requestType, String urlString, String accesstoken, AjaxParams params, AjaxCallBack<String> mRequestCallBack) {
        LogUtils.info(mServerHost + urlString);
        // requestType must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (requestType) {
            case Constants.REQUEST.POST:
                LogUtils.info("generateRequestCall()---传入的params：" + (params != null ? params.toString() : ""));
                // POST keeps params in the body, with only the token in the query string.
                client.post(mServerHost + urlString + "?token=" + accesstoken, params, mRequestCallBack);
                break;
            case Constants.REQUEST.GET:
            default:
                // 发送 get请求
                String path = mServerHost + urlString + "?token=" + accesstoken + (params != null ? "&" + params.toString() : "");
                client.get(path, mRequestCallBack);
                break;
        }
    }

    @Override
    public void getAccessToken(String accessToken) {
        // Each waiting request reads the stored token, not the argument.
        List<Runnable> waiting = new ArrayList<Runnable>(mWaitingRequests);
        // Copied and cleared before running, so a second token arrival finds an empty queue and no
        // request is sent twice.
        mWaitingRequests.clear();
        for (Runnable request : waiting) {
            request.run();
        }
    }

    /**
     * 用服务器地址中 "api" 之前的部分拼接资源地址
     *
     * @param url
     * @return
     */
    public String getAbsoluteUrl(String url) {
        String resHost = mServerHost.split("api")[0];
        return resHost + url;
    }
}
