/*
 * initialize must run before getInstance, which throws IllegalStateException otherwise; calling
 * initialize again replaces the instance.
 */
package com.solrolin.susong.rest.manager;

import android.content.Context;

import com.solrolin.susong.R;

/**
 * Holds the app-wide settings; the server host is the server_host setting (the backend's base
 * address, ending in "api/").
 */
public class GlobalConfigManager {
    private static GlobalConfigManager sInstance;
    private final String mServerHost;

    private GlobalConfigManager(Context context) {
        // Read once here, so the host stays fixed for the life of the instance.
        mServerHost = context.getString(R.string.server_host);
    }

    public static void initialize(Context context) {
        sInstance = new GlobalConfigManager(context);
    }

    public static GlobalConfigManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("GlobalConfigManager not initialized.");
        }
        return sInstance;
    }

    public String getServerHost() {
        return mServerHost;
    }
}
