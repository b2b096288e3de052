/*
 * Keeps one FinalBitmap image loader for the app, showing R.mipmap.user_icon while an image loads.
 * initialize must run exactly once before getInstance; a second initialize throws, and so does
 * getInstance before initialize.
 */
package com.solrolin.susong.rest.manager;

import android.content.Context;

import com.solrolin.susong.R;

import net.tsz.afinal.FinalBitmap;

public class OrderIconManager {
    private static OrderIconManager sInstance;

    public static void initialize(Context aApplicationContext) {
        if (sInstance != null) {
            throw new IllegalStateException(
                    "SystemConfigManager has already been initialized.");
        }
        sInstance = new OrderIconManager(aApplicationContext);
    }

    public FinalBitmap fb;

    public OrderIconManager(Context context) {
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.mipmap.user_icon);
    }

    public static FinalBitmap getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    "SystemConfigManager not initialized.");
        }
        // Reapplied on every fetch, so a loading image set by another user of this shared loader
        // is reset to user_icon.
        sInstance.fb.configLoadingImage(R.mipmap.user_icon);
        return sInstance.fb;
    }
}
