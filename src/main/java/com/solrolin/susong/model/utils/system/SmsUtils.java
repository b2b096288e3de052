/*
 * Collects inbox messages whose body contains the app's marker text, deletes the conversations
 * they belong to, and extracts a six-character code from a body. getSmsFromPhone reads only
 * messages that are not older than the stored load time and clear time, and it records an id per
 * row in the shared smsIdList. deleteSmsList then deletes by those ids, stores a new clear time
 * and empties the list, so it is meant to follow a read.
 */
package com.solrolin.susong.model.utils.system;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.solrolin.susong.bean.Sms;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsUtils {
    /**
     * Grows on every read until deleteSmsList clears it, so repeated reads add the same ids again.
     */
    private static List<String> smsIdList = new CopyOnWriteArrayList<>();

    public static List<Sms> getSmsFromPhone(Context context) {
        List<Sms> list = new CopyOnWriteArrayList<>();
        Long loadTime = SharedPreferencesUtils.getLoadTime();
        //如果是没登陆前就收到的验证码则不需要家在
        if (loadTime == null) {
            return list;
        }
        Uri SMS_INBOX = Uri.parse("content://sms/inbox");
        ContentResolver cr = context.getContentResolver();
        String[] projection = null;
        String where = " body like '%_全民速送_%'";
        String[] selectionArgs = null;
        String sortOrder = "date" + " desc";
        Cursor cur = cr.query(SMS_INBOX, projection, where, selectionArgs, sortOrder);
        if (null == cur) {
            return list;
        }
        Long clearTime = SharedPreferencesUtils.getClearTime();
        // Rows arrive newest first, so the first row older than the load or clear time ends the
        // loop; every later row is older too.
        while (cur.moveToNext()) {
            Sms sms = new Sms();
            Long date = cur.getLong(cur.getColumnIndex("date"));

            // 判断是否是登录后收到的验证码
            if (date < loadTime) {
                break;
            }
            // 判断是否被清理过
            if (clearTime != null && date < clearTime) {
                break;
            }
            sms.setDate(date);// 设置短信时间
            sms.set_id(cur.getString(cur.getColumnIndex("_id")));
            // Takes column 1 by position rather than by name; deleteSmsList uses these values as
            // conversation ids.
            smsIdList.add(cur.getString(1));
            sms.setBody(cur.getString(cur.getColumnIndex("body")));
            list.add(sms);
        }
        cur.close();
        return list;
    }

    /**
     * 删除已读取到的短信所在的会话，并记录清理时间
     *
     * @param context
     * @return
     */
    public static boolean deleteSmsList(Context context) {
        for (String id : smsIdList) {
            Uri uri = Uri.parse("content://sms/conversations/" + id);
            context.getContentResolver().delete(uri, null, null);
        }
        SharedPreferencesUtils.setClearTime();
        smsIdList.clear();
        return true;
    }

    /**
     * @param body INT 短信内容
     * @return
     */
    public static String getCodeFromSms(String body) {
        // A space followed by six letters or digits. In "code abc123 ok" the match " abc123"
        // yields "abc123"; with no match the result is null.
        String patternCoder = " [a-zA-Z0-9]{6}";//匹配的格式，可以是数字或字母
        Pattern pattern = Pattern.compile(patternCoder);
        Matcher matcher = pattern.matcher(body);

        String smsCode = null;
        if (matcher.find()) {
            // 去掉开头的空格
            smsCode = matcher.group().substring(1);
        }
        return smsCode;
    }
}
