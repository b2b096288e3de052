/*
 * Picks and creates the app's own file folders.
 */
package com.solrolin.susong.model.utils.data;

import android.content.Context;

import java.io.File;

/**
 * Where the app writes its own files.
 */
public class StorageUtils {

    /**
     * A writable folder named by the string resource, under the app's external files folder when
     * there is one, else under its internal one; made when missing.
     */
    public static String getRightFilePath(Context context, int dirNameId) {
        // getExternalFilesDir gives null when shared storage is unavailable, hence the fallback;
        // neither folder needs a storage permission.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, context.getString(dirNameId));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
