/*
 * Reads a whole assets file into a string through ConvertUtils, logging the path first and any
 * failure as an error.
 */
package com.solrolin.susong.model.utils.system;

import android.content.Context;

import cn.qqtheme.framework.util.ConvertUtils;

/**
 * 功能模块：读取asset
 */
public class AssetsUtils {
    /**
     * 文件读取，失败时返回空字符串
     *
     * @param fileName assets下的文件路径
     * @return
     */
    public static String readText(Context context, String fileName) {
        LogUtils.debug(AssetsUtils.class.getName(), "read assets file as text: " + fileName);
        // Stays empty on any failure, so callers cannot tell a missing file from an empty one.
        String result = "";
        try {
            result = ConvertUtils.toString(context.getAssets().open(fileName));
        } catch (Exception e) {
            LogUtils.error(AssetsUtils.class.getName(), e);
        }
        return result;
    }
}
