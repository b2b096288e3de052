/*
 * Holds the current access token as a process-wide singleton, persisted as JSON under one
 * preferences key so that it survives restarts. initialize must run once before getInstance, which
 * throws otherwise; a second initialize also throws. The constructor restores the saved token, and
 * setAccessToken writes both the preferences and the field. isValid decides from the token's
 * expiry whether callers may use getAccessToken.
 */
package com.solrolin.susong.rest.manager;

import android.content.Context;

import com.solrolin.susong.bean.AccessToken;
import com.solrolin.susong.model.utils.data.GsonUtils;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;

public class AccessTokenManager {
    private static AccessTokenManager sInstance;
    private String key;
    private AccessToken mAccessToken;

    public AccessTokenManager(Context aApplicationContext) {
        // The same key is used to load in the constructor and to save in setAccessToken.
        key = "accesstoken";
        // mAccessToken may be null here; isValid treats null as no valid token.
        mAccessToken = GsonUtils.GsonToBean(SharedPreferencesUtils.loadData(key), AccessToken.class);
    }

    public Boolean isValid() {
        if (mAccessToken == null) {
            return false;
        } else {
            // Milliseconds divided by 1000 give epoch seconds, the unit expire_at is compared in.
            // With now at 1000 and expire_at at 1000, the token already counts as expired.
            long nowTime = System.currentTimeMillis()/ 1000L;
            if (nowTime >= mAccessToken.getExpire_at()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Call only after isValid() returns true; with no token this throws NullPointerException.
     */
    public String getAccessToken() {
        return mAccessToken.getAccess_token();
    }

    public void setAccessToken(AccessToken accessToken) {
        // Persisted before the field changes, so the next process start restores this token.
        SharedPreferencesUtils.saveData(key, GsonUtils.GsonString(accessToken));
        this.mAccessToken = accessToken;
    }

    public static void initialize(Context aApplicationContext) {
        if (sInstance != null) {
            throw new IllegalStateException(
                    "SystemConfigManager has already been initialized.");
        }
        sInstance = new AccessTokenManager(aApplicationContext);
    }

    public static AccessTokenManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    "SystemConfigManager not initialized.");
        }
        return sInstance;
    }
}
