/*
 * Reads the system's task list to tell whether one activity is showing.
 */
package com.solrolin.susong.model.utils.system;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /**
     * Whether the activity of that class name is at the top of the running task.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || className == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only one task, the most recent, and compares its top activity.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list == null || list.isEmpty()) {
            return false;
        }
        ComponentName top = list.get(0).topActivity;
        // Compares the full class name, so a simple name such as "MainActivity" never matches.
        return top != null && className.equals(top.getClassName());
    }
}
