/*
 * Stores app settings and cached data as strings in one private preferences file, with lists and
 * objects converted to JSON through Gson or GsonUtils. Every write goes through saveData, and many
 * reads go through loadData, both of which reach the file via getInstance, which creates it lazily
 * from the application context. Some getters read the static sharedPrefs field directly, so one of
 * the initializers must have run before them. Booleans are stored as "true" or "false" text, and
 * an empty string marks an unset or cleared value. The class also holds a shared FinalBitmap for
 * banner images, created by initFinalBitmaps and emptied by clearAllCache.
 */
package com.solrolin.susong.model.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.susong.MyApplication;
import com.solrolin.susong.R;
import com.solrolin.susong.bean.BankCard;
import com.solrolin.susong.bean.Banner;
import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.model.enums.OrderStateEnum;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SharedPreferencesUtils {
    /**
     * Key names for the stored values; renaming one leaves values saved under the old name unread
     * on devices that already have them.
     */
    public static final String APP_PREFERENCES = "susong_PREFERENCES";
    public static final String SUSONG_CITY_LIST = "SUSONG_CITY_LIST";
    public static final String SUSONG_IS_CURRENT_CITY_LEGAL = "SUSONG_IS_CURRENT_CITY_LEGAL";
    public static final String IS_FIRST_USE = "IS_FIRST_USE";
    public static final String SUSONG_MY_MSG_LIST = "SUSONG_MY_MSG_LIST";
    public static final String SUSONG_BANNER_LIST = "SUSONG_BANNER_LIST";
    public static final String SUSONG_BANNER = "SUSONG_BANNER";
    public static final String SUSONG_CURRENT_CITY = "SUSONG_CURRENT_CITY";
    public static final String SUSONG_CURRENT_CITY_ID = "SUSONG_CURRENT_CITY_ID";
    public static final String SUSONG_CURRENT_LOCATION = "SUSONG_CURRENT_LOCATION";
    public static final String SUSONG_LOAD_TIME = "SUSONG_LOAD_TIME";
    public static final String SUSONG_ORDER_BEGINNING_PAGE = "SUSONG_ORDER_BEGINNING_PAGE";
    public static final String SUSONG_ORDER_WAITCOMMENT_PAGE = "SUSONG_ORDER_WAITCOMMENT_PAGE";
    public static final String SUSONG_ORDER_FINISHED_PAGE = "SUSONG_ORDER_FINISHED_PAGE";
    public static final String SUSONG_ORDER_BACK_PAGE = "SUSONG_ORDER_BACK_PAGE";
    public static final String SUSONG_ORDER_CANCEL_PAGE = "SUSONG_ORDER_CANCEL_PAGE";
    public static final String SUSONG_ORDER_WAITFORROB_PAGE = "SUSONG_ORDER_WAITFORROB_PAGE";
    public static final String SUSONG_BANK_CARD = "SUSONG_BANK_CARD";
    private static final String IS_NOTIFY_OPEN = "isNotifyOpen";
    private static final String IS_VIBRATE_OPEN = "isVibrateOpen";
    private static final String IS_AUDIO_OPEN = "isAudioOpen";

    /**
     * Shared image loader for banners; null until initFinalBitmaps runs, and clearAllCache empties
     * its cache.
     */
    public static FinalBitmap bannerFinalBitmap;
    /**
     * Single preferences handle, created by whichever of initSharedPreferences or getInstance runs
     * first; getters that read it directly need it to be set already.
     */
    private static SharedPreferences sharedPrefs;

    /**
     * Creates the preferences once, and then clears the saved message list; later calls keep it.
     */
    public static void initSharedPreferences(Context context) {
        // Only the call that creates the handle clears the message list, so if getInstance created
        // it first, the saved messages survive.
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
            setMsgList(null);
        }
    }

    // SharedPreferences
    public static SharedPreferences getInstance() {
        // Lazy creation through the application context lets callers without a Context read and
        // write; unlike initSharedPreferences, it does not clear the message list.
        if (null == sharedPrefs) {
            sharedPrefs = MyApplication.getInstance().getApplicationContext()
                    .getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        }

        return sharedPrefs;
    }

    public static void saveData(String key, String loadDate) {
        SharedPreferences.Editor editor = getInstance().edit();
        editor.putString(key, loadDate);
        // commit writes synchronously before returning; its success flag is ignored.
        editor.commit();
    }

    public static String loadData(String key) {
        // A missing key reads as the empty string, which the getters below treat as unset.
        return getInstance().getString(key, "");
    }

    // 储蓄所有的城市名称
    public static void setSusongCityList(Context context, List<MyCity> myCityList) {
        initSharedPreferences(context);
        saveData(SUSONG_CITY_LIST, GsonUtils.GsonString(myCityList));
    }

    public static List<MyCity> getSusongCityList(Context context) {
        initSharedPreferences(context);
        // The whole list is stored as one JSON string under SUSONG_CITY_LIST.
        return GsonUtils.GsonToList(loadData(SUSONG_CITY_LIST), MyCity.class);
    }

    // 当前城市是否合法
    public static void setSusongIsCurrentCityLegal(Context context, boolean isLegal) {
        initSharedPreferences(context);
        if (isLegal)
            saveData(SUSONG_IS_CURRENT_CITY_LEGAL, "true");
        else
            saveData(SUSONG_IS_CURRENT_CITY_LEGAL, "false");
    }

    public static boolean isCurrentCityLegal(Context context) {
        initSharedPreferences(context);
        // Anything other than the exact text "true", including an unset key, counts as not legal.
        return loadData(SUSONG_IS_CURRENT_CITY_LEGAL).equals("true");
    }

    // 是否第一次使用
    public static void setIsFirstUse(Context context, boolean is) {
        initSharedPreferences(context);
        if (is)
            saveData(IS_FIRST_USE, "true");
        else
            saveData(IS_FIRST_USE, "false");
    }

    public static boolean isFirstUse(Context context) {
        initSharedPreferences(context);
        // An unset key reads "" and counts as first use, so a fresh install returns true until
        // setIsFirstUse(context, false) is saved.
        return loadData(IS_FIRST_USE).equals("true") || loadData(IS_FIRST_USE).equals("");
    }

    public static void setIsIntroOpen(Context context, boolean is) {
        initSharedPreferences(context);
        if (is) {
            saveData("IsIntroOpen", "true");
        } else {
            saveData("IsIntroOpen", "false");
        }
    }

    public static boolean IsIntroOpen(Context context) {
        initSharedPreferences(context);
        // Same rule as isFirstUse: an unset key counts as open.
        return loadData("IsIntroOpen").equals("true") || loadData("IsIntroOpen").equals("");
    }

    // 消息列表
    public static void setMsg(String msg) {
        // getMsgList returns null when the stored list is empty text, so a new list is started
        // here.
        List<String> msglist = getMsgList();
        if (msglist == null) {
            msglist = new ArrayList<String>();
        }
        // Empty or null messages are dropped and nothing is written; for example, with ["a"]
        // stored, setMsg("b") saves ["a","b"].
        if (!TextUtils.isEmpty(msg)) {
            msglist.add(msg);
            setMsgList(msglist);
        }
    }

    public static void setMsgList(List<String> msgList) {
        if (msgList != null) {
            saveData(SUSONG_MY_MSG_LIST, GsonUtils.GsonString(msgList));
        } else {
            // Null clears the list by storing empty text rather than removing the key.
            saveData(SUSONG_MY_MSG_LIST, "");
        }
    }

    public static List<String> getMsgList() {
        String json = getInstance().getString(SUSONG_MY_MSG_LIST, "");
        Gson gson = new Gson();
        // Gson returns null for empty text, so this returns null, not an empty list, after a clear
        // or before any message is saved.
        List<String> msgList = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return msgList;
    }

    // 橱窗列表
    public static void setBannerList(List<Banner> bannerList) {
        if (bannerList != null) {
            saveData(SUSONG_BANNER_LIST, GsonUtils.GsonString(bannerList));
        } else {
            saveData(SUSONG_BANNER_LIST, "");
        }
    }

    public static List<Banner> getBannerList() {
        String json = getInstance().getString(SUSONG_BANNER_LIST, "");
        Gson gson = new Gson();
        // Returns null on empty text, the same as getMsgList.
        List<Banner> bannerList = gson.fromJson(json, new TypeToken<List<Banner>>() {
        }.getType());
        return bannerList;
    }

    // 橱窗内容
    public static void setBanner(Context context, Banner banner) {
        // A null banner is ignored, leaving any earlier banner in place.
        if (banner != null) {
            initSharedPreferences(context);
            saveData(SUSONG_BANNER, GsonUtils.GsonString(banner));
        }
    }

    public static Banner getBanner(Context context) {
        // Reads sharedPrefs directly, so it must already be set; the context argument is not used.
        Banner banner = GsonUtils.GsonToBean(sharedPrefs.getString(SUSONG_BANNER, ""), Banner.class);
        return banner;
    }

    // 当前城市名称
    public static void setCurrentCity(String value) {
        String modifyValue = value;
        // Appends 市 only when it appears nowhere in the name: "上海" becomes "上海市", while "上海市" is
        // stored unchanged.
        if (!modifyValue.contains("市")) {
            modifyValue += "市";
        }
        saveData(SUSONG_CURRENT_CITY, modifyValue);
    }

    public static String getCurrentCity() {
        // Until a city is saved, the default text 点击定位 is returned instead of a city name.
        String res = sharedPrefs.getString(SUSONG_CURRENT_CITY, "点击定位");
        return res;
    }

    // 当前城市id
    public static void setCurrentCityId(int id) {
        saveData(SUSONG_CURRENT_CITY_ID, id + "");
    }

    public static int getCurrentCityId() {
        // An unset key reads "0", so the id defaults to 0; setCurrentCityId always stores digits.
        int res = Integer.valueOf(sharedPrefs.getString(SUSONG_CURRENT_CITY_ID, "0"));
        return res;
    }

    // 加载数据的时间
    public static void setLoadTime(Boolean isLoad) {
        // true stores the current time in milliseconds; false blanks it so getLoadTime returns
        // null.
        if (isLoad) {
            saveData(SUSONG_LOAD_TIME, System.currentTimeMillis() + "");
        } else {
            saveData(SUSONG_LOAD_TIME, "");
        }
    }

    public static Long getLoadTime() {
        String res = sharedPrefs.getString(SUSONG_LOAD_TIME, "");
        Long l = null;
        try {
            // Empty or non-numeric text makes parseLong throw, which is caught here, so null means
            // never loaded or reset.
            l = Long.parseLong(res);
        } catch (Exception e) {

        }
        return l;
    }

    // 缓存被清理的时间
    public static void setClearTime() {
        saveData("SUSONG_CLEAR_TIME", System.currentTimeMillis() + "");
    }

    public static Long getClearTime() {
        // Null until setClearTime has stored a timestamp.
        String res = sharedPrefs.getString("SUSONG_CLEAR_TIME", "");
        Long l = null;
        try {
            l = Long.parseLong(res);
        } catch (Exception e) {

        }
        return l;
    }

    // 设置订单Activity的当前页号
    public static void setOrderListPage(int page, OrderStateEnum state) {
        initSharedPreferences(MyApplication.getInstance().getApplicationContext());
        // Each order state keeps its own page key; a state without a case here stores nothing.
        switch (state) {
            case Begining:
                saveData(SUSONG_ORDER_BEGINNING_PAGE, page + "");
                break;
            case WaitComment:
                saveData(SUSONG_ORDER_WAITCOMMENT_PAGE, page + "");
                break;
            case Finished:
                saveData(SUSONG_ORDER_FINISHED_PAGE, page + "");
                break;
            case Back:
                saveData(SUSONG_ORDER_BACK_PAGE, page + "");
                break;
            case Cancel:
                saveData(SUSONG_ORDER_CANCEL_PAGE, page + "");
                break;
            case WaitForRob:
                saveData(SUSONG_ORDER_WAITFORROB_PAGE, page + "");
                break;
            default:
                break;
        }
    }

    // 获取订单Activity的当前页号
    public static int getOrderListPage(OrderStateEnum state) {
        initSharedPreferences(MyApplication.getInstance().getApplicationContext());
        String strRes = "";
        int result = 0;
        switch (state) {
            case Begining:
                strRes = loadData(SUSONG_ORDER_BEGINNING_PAGE);
                break;
            case WaitComment:
                strRes = loadData(SUSONG_ORDER_WAITCOMMENT_PAGE);
                break;
            case Finished:
                strRes = loadData(SUSONG_ORDER_FINISHED_PAGE);
                break;
            case Back:
                strRes = loadData(SUSONG_ORDER_BACK_PAGE);
                break;
            case Cancel:
                strRes = loadData(SUSONG_ORDER_CANCEL_PAGE);
                break;
            case WaitForRob:
                strRes = loadData(SUSONG_ORDER_WAITFORROB_PAGE);
                break;
            default:
                break;
        }
        // With no saved page the result is 0; for example, after setOrderListPage(3, Finished),
        // Finished reads 3 while Cancel still reads 0.
        if (!TextUtils.isEmpty(strRes))
            result = Integer.parseInt(strRes);
        return result;
    }

    // 清空缓存数据
    public static boolean clearImageCache(FinalBitmap finalBitmap) {
        boolean cleared = false;
        try {
            // Any exception, including one from a null loader, leaves cleared false.
            finalBitmap.clearCache();
            cleared = true;
        } catch (Exception e) {

        }
        return cleared;
    }

    public static boolean clearAllCache() {
        // Blanking the banner list makes getBannerList return null afterwards.
        saveData(SUSONG_BANNER, "");//当前橱窗
        saveData(SUSONG_BANNER_LIST, "");// 橱窗列表
        // The result reflects only the image cache. It is false if initFinalBitmaps never ran.
        return clearImageCache(bannerFinalBitmap);
    }

    public static void initFinalBitmaps() {
        // Created only once; the placeholder image configured next shows while banners load.
        if (bannerFinalBitmap == null) {
            bannerFinalBitmap = FinalBitmap.create(MyApplication.getContext());
            bannerFinalBitmap.configLoadingImage(R.mipmap.hk_banner_bg);
        }
    }

    // 保存默认银行卡信息
    public static void setBankCard(Context context, BankCard bankCard) {
        // Null is ignored, so the previous default card stays stored.
        if (bankCard != null) {
            initSharedPreferences(context);
            saveData(SUSONG_BANK_CARD, GsonUtils.GsonString(bankCard));
        }
    }

    // 获取默认银行卡信息
    public static BankCard getBankCard(Context context) {
        // Like getBanner, reads sharedPrefs directly and ignores the context.
        BankCard bankCard = GsonUtils.GsonToBean(sharedPrefs.getString(SUSONG_BANK_CARD, ""),
                BankCard.class);
        return bankCard;
    }

}
