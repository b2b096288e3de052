/*
 * Finds a chosen contact's mobile number and opens the messaging app with a prefilled text.
 * getContactPhone takes a cursor already positioned on one contact row, queries that contact's
 * phone rows through the ContentResolver and keeps a mobile entry. sendSmsWithBody only builds and
 * starts an intent.
 */
package com.solrolin.susong.model.utils.system;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.solrolin.susong.bean.ContactUser;

public class ContactUtils {

    /**
     * 获取联系人的手机号码
     *
     * @param cursor
     * @param activity
     * @return
     */
    public static ContactUser getContactPhone(Cursor cursor, Context activity) {
        int hasPhoneCtt = cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER);
        ContactUser contactUser = null;
        // A contact without any phone number skips the query and yields null.
        if (cursor.getInt(hasPhoneCtt) > 0) {   //若联系人的电话号码数目大于0，即有联系人的电话号码，则拿到该联系人ID信息
            int idindex = cursor.getColumnIndex(Phone._ID);
            String contactId = cursor.getString(idindex);
            ContentResolver cr = activity.getContentResolver();  //ContentResolver类负责外部的Query请求
            // The contact id is joined into the selection, so every phone row of that contact
            // comes back.
            Cursor phonesCusor = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);//查询该联系人phone信息
            if (phonesCusor.moveToFirst()) {  //将光标移动到头部
                while (!phonesCusor.isAfterLast()) {
                    int phoneIndex = phonesCusor.getColumnIndex(Phone.NUMBER);  //取得电话号码
                    int typeindex = phonesCusor.getColumnIndex(Phone.TYPE);
                    int phone_type = phonesCusor.getInt(typeindex);
                    // Spaces are removed, so "123 456" becomes "123456".
                    String phoneNumber = phonesCusor.getString(phoneIndex).replaceAll(" ", "").trim();
                    int nameIndex = phonesCusor.getColumnIndex(Phone.DISPLAY_NAME);  //取得联系人名字
                    String phoneName = phonesCusor.getString(nameIndex);
                    // Only type 2 (mobile) rows are kept. With several mobiles the last row wins,
                    // and with none the result stays null.
                    switch (phone_type) {
                        case 2: //移动电话2   Phone.TYPE_MOBILE
                            contactUser = new ContactUser(phoneName, phoneNumber);
                            break;
                    }
                    phonesCusor.moveToNext();
                }
            }
            // Only the phone cursor opened here is closed; the caller's cursor stays open.
            if (!phonesCusor.isClosed()) {
                phonesCusor.close();
            }
        }
        return contactUser;
    }

    /**
     * 跳转短信发送页面
     *
     * @param activity
     * @param phoneNumber
     * @param smsBody
     */
    public static void sendSmsWithBody(Context activity, String phoneNumber, String smsBody) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app with the recipient filled in and
        // the text passed as the sms_body extra. The message is not sent here.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + phoneNumber));
        sendIntent.putExtra("sms_body", smsBody);
        activity.startActivity(sendIntent);
    }
}
