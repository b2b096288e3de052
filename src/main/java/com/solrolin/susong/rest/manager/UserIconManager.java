/*
 * Keeps one FinalBitmap image loader for user pictures, showing R.mipmap.user while an image
 * loads. initialize must run exactly once before getInstance; a second initialize throws, and so
 * does getInstance before initialize.
 */
package com.solrolin.susong.rest.manager;

import android.content.Context;

import com.solrolin.susong.R;

import net.tsz.afinal.FinalBitmap;

public class UserIconManager {
    private static UserIconManager sInstance;

    public static void initialize(Context aApplicationContext) {
        if (sInstance != null) {
            throw new IllegalStateException(
                    "SystemConfigManager has already been initialized.");
        }
        sInstance = new UserIconManager(aApplicationContext);
    }

    public FinalBitmap fb;

    public UserIconManager(Context context) {
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.mipmap.user);
    }

    public static FinalBitmap getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    "SystemConfigManager not initialized.");
        }
        // Reapplied on every fetch, so a loading image set by another user of this shared loader
        // is reset to R.mipmap.user.
        sInstance.fb.configLoadingImage(R.mipmap.user);
        return sInstance.fb;
    }
}
