/*
 * Shows short toasts from text or from a string resource; call it on a thread with a Looper,
 * normally the main one.
 */
package com.solrolin.susong.model.utils.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShortByid(Context context, int messageId) {
        // messageId must be a string resource id, not a number to display.
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
