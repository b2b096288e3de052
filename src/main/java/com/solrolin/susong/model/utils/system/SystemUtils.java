package com.solrolin.susong.model.utils.system;

import com.solrolin.susong.MyApplication;

public class SystemUtils {
    /**
     * 获取资源文件的文字
     * @param resId
     * @return
     */
    public static String toStr(int resId) {
        // resId is a string resource id, resolved through the application context, so no Activity is
        // needed.
        return MyApplication.getContext().getString(resId);
    }
}
