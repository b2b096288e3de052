/*
 * Wraps android.util.Log. Only info is gated by the fixed NOWSTATE, which prefixes each message
 * with the stage; debug and error always log.
 */
package com.solrolin.susong.model.utils.system;

import android.util.Log;

/**
 * 程序Log辅助，用于Log的打印，包括Info，Debug，Error的输出。
 */
public class LogUtils {
    private static final int DEVELOP = 0;
    private static final int TEST = 1;
    private static final int ONLINE = 2;
    /**
     * Fixed at DEVELOP, so info prints with the "develop:---" prefix. Under ONLINE, info would
     * print nothing.
     */
    private static final int NOWSTATE = DEVELOP;

    public static void info(String msg) {
        info("volunteer", msg);
    }

    public static void info(String TAG, String msg) {
        switch (NOWSTATE) {
            case DEVELOP:
                Log.i(TAG, "develop:---" + msg);
                break;
            case TEST:
                Log.i(TAG, "test:---" + msg);

                break;
            case ONLINE:

                break;
        }
    }


    public static void debug(String TAG, String msg) {
            Log.d(TAG, msg);
    }

    public static void error(String TAG, Exception e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null to Log.e.
            Log.e(TAG, String.valueOf(e.getMessage()));
    }

    public static void error(String TAG, String msg) {
            Log.e(TAG, msg);
    }

}
