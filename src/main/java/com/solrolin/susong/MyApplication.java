/*
 * Starts app-wide services when the process launches and routes Umeng push messages and SMS
 * changes into the rest of the app. onCreate initializes the preference, location, configuration,
 * data, token, icon and user managers, sets up the push agent with its handlers and registers an
 * observer on the SMS provider. Push messages carry a numeric "type" extra. When a notification is
 * built, the type decides between refreshing the user and reloading an open order screen; when it
 * is clicked, the type picks which screen to open. Order types fetch the order detail through the
 * data manager, and this class, as the request callback, opens OrderItemActivity with the reply.
 */
package com.solrolin.susong;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.system.AppUtils;
import com.solrolin.susong.model.utils.system.LogUtils;
import com.solrolin.susong.rest.manager.AccessTokenManager;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.manager.GlobalConfigManager;
import com.solrolin.susong.rest.manager.LocationManager;
import com.solrolin.susong.rest.manager.OrderIconManager;
import com.solrolin.susong.rest.manager.UserIconManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.parser.impl.OrderItemParser;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.OrderRequestParaFactory;
import com.solrolin.susong.rest.request.OrderRequestURL;
import com.solrolin.susong.view.activities.MainActivity;
import com.solrolin.susong.view.activities.MyOrderActivity;
import com.solrolin.susong.view.activities.OrderItemActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MyApplication extends Application implements IRequestCallback {
    /**
     * Set in onCreate, so getContext returns null before the application has been created.
     */
    private static Context context;
    private static MyApplication mInstance = null;
    private static final String TAG = MyApplication.class.getName();
    public static List<MyCity> myCities = new ArrayList<MyCity>();
    GenericDataManager mDataManager;
    /**
     * Raised by smsHandler on any SMS provider change; this class only ever sets it to true.
     */
    public static  boolean newSms=false;
    private SmsObserver smsObserver;
    /**
     * Changes only through addActivity and removeActivity; finishActivity walks it.
     */
    ArrayList<Activity> mActivities = new ArrayList<Activity>();
    private final int Order_DownloadDetail=0;
    private PushAgent mPushAgent;
    /**
     * Carried from push routing to the request callback as the "isViewDiag" extra. Being one
     * field, it is shared by overlapping order fetches.
     */
    Boolean isViewDiag=false;
    /**
     * Built in a field initializer with no looper argument, so it runs on the looper of the thread
     * that constructs the application. Message 0 from SmsObserver raises newSms and sends the
     * "com.susong.sms" broadcast.
     */
    public Handler smsHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    newSms=true;
                    Intent intent=new Intent();
                    intent.setAction("com.susong.sms");
                    sendBroadcast(intent);
                    break;
            }
        }
    };
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mInstance = this;
        AutoLayoutConifg.getInstance().useDeviceSize();

        SharedPreferencesUtils.initSharedPreferences(this);
        LocationManager.initialize(this, false);
        // The order matters here. GenericDataManager needs the server host from
        // GlobalConfigManager, and mDataManager must be set before any push reaches getOrderItem.
        GlobalConfigManager.initialize(this);
        GlobalConfigManager globalConfigManager = GlobalConfigManager.getInstance();
        GenericDataManager.initialize(this.getApplicationContext(), globalConfigManager.getServerHost());
        mDataManager = GenericDataManager.getInstance();
        AccessTokenManager.initialize(this);
        UserIconManager.initialize(this);
        OrderIconManager.initialize(this);
        UserManager.getInstance();

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable(
                new IUmengRegisterCallback(){

                    @Override
                    public void onRegistered(final String registrationId) {
                            Log.e("device_token", registrationId );
                    }
                }
        );

        PushAgent.getInstance(context).setMuteDurationSeconds(1);

        // The registration id is read right away and handed to loadUser only when a user is
        // already stored.
        String deviceToken= UmengRegistrar.getRegistrationId(this);
        if(UserManager.getInstance().getUser()!=null)
            UserManager.getInstance().loadUser(deviceToken);

        mPushAgent.setDebugMode(true);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNoDisturbMode(0, 0, 0, 0);

        // 监听短信库变化
        Uri SMS_INBOX = Uri.parse("content://sms/");
        smsObserver = new SmsObserver(smsHandler);
        getContentResolver().registerContentObserver(SMS_INBOX, true,
                smsObserver);

    }


    UmengMessageHandler messageHandler = new UmengMessageHandler() {
        @Override
        public void dealWithCustomMessage(final Context context, final UMessage msg) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                }
            });

        }

        @Override
        public Notification getNotification(Context context, UMessage msg) {
            // Type 6 refreshes the user as soon as its notification is built, whatever screen is
            // in front. Every message then goes to updateOrderItemActivity before the default
            // notification is returned.
            if (msg != null && !msg.extra.isEmpty()) {
                if (msg.extra.get("type") != null) {
                    int type = pushType(msg);
                    switch (type) {
                        case 6:
                            UserManager.getInstance().refreshUser();
                            break;
                        default:
                            break;
                    }
                }
            }
            updateOrderItemActivity(msg);
            return super.getNotification(context, msg);
        }
    };
    /**
     * The push's "type" extra as a number; 500, which no push handler lists, when it is missing or
     * no number.
     */
    private static int pushType(UMessage uMessage) {
        try {
            return Integer.parseInt(uMessage.extra.get("type"));
        } catch (Exception ex) {
            LogUtils.error(TAG, ex.toString());
            return 500;
        }
    }
    /**
     * Posted to the main looper, and acts only while OrderItemActivity is in the foreground. Type
     * 1 fetches with isViewDiag set, 6 refreshes the user, and 8 does nothing. Every other type,
     * including the 500 fallback, fetches the order again.
     */
    private void updateOrderItemActivity(final UMessage uMessage) {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isForeground(getContext(), OrderItemActivity.class.getName())) {
                    int type = pushType(uMessage);
                    switch (type) {
                        case 6:
                            UserManager.getInstance().refreshUser();
                            break;
                        case 1:
                            isViewDiag=true;
                            getOrderItem(uMessage);
                            break;
                        // With no break, type 7 falls into case 8, whose break ends the switch, so
                        // nothing more runs after MainActivity is started.
                        case 7://返回到首页
                            UserManager.getInstance().refreshUser();
                            Intent intent=new Intent();
                            intent.putExtra("index",2);
                            // Starting an activity from the application context rather than from
                            // an Activity requires FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClass(getContext(), MainActivity.class);
                            startActivity(intent);
                        case 8:
                            break;
                        default:
                            getOrderItem(uMessage);
                            break;
                    }
                }
            }
        });
    }
    /**
     * Routes a clicked notification on the main looper. Types 0 to 3 and 10 to 12 fetch the order
     * detail, with 1 also setting isViewDiag. Type 6 refreshes the user. Types 7 and 8 open
     * MainActivity with "index" 2 and 1, and 7 refreshes the user first. Type 9 opens
     * MyOrderActivity. Types 4 and 5, other numbers and the 500 fallback do nothing.
     */
    private void showActivity(final UMessage uMessage) {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                int type = pushType(uMessage);
                switch (type) {
                    case 0:
                        getOrderItem(uMessage);break;
                    case 1:
                        isViewDiag=true;
                        getOrderItem(uMessage);
                        break;
                    case 2:
                        getOrderItem(uMessage);break;
                    case 3:
                        getOrderItem(uMessage);break;
                    case 6:
                        UserManager.getInstance().refreshUser();
                        break;
                    case 7://返回到首页
                        UserManager.getInstance().refreshUser();
                        Intent intent=new Intent();
                        intent.putExtra("index",2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(getContext(), MainActivity.class);
                        startActivity(intent);
                        break;
                    case 8://进入主页
                        Intent intent1=new Intent();
                        intent1.putExtra("index",1);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.setClass(getContext(), MainActivity.class);
                        startActivity(intent1);
                        break;
                    case 9://进入我的订单界面
                        Intent intent2=new Intent();
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setClass(getContext(), MyOrderActivity.class);
                        startActivity(intent2);
                        break;
                    case 10://进入订单详情界面
                        getOrderItem(uMessage);break;
                    case 11://进入订单详情界面
                        getOrderItem(uMessage);break;
                    case 12://进入订单详情界面
                        getOrderItem(uMessage);break;
                }
            }
        });
    }
    /**
     * Does nothing without an "order_id" extra or a stored user. The id must be a decimal integer,
     * or parseInt throws. The reply arrives at this class's onRequestSuccess or onRequestError
     * under Order_DownloadDetail.
     */
    private void getOrderItem(UMessage uMessage)
    {
        if ( uMessage.extra.get("order_id") != null&&UserManager.getInstance().getUser()!=null) {
            Integer orderid =Integer.parseInt(uMessage.extra.get("order_id"));
            AjaxParams mParams = OrderRequestParaFactory.getInstance().getParamsOrderDetail(orderid, UserManager.getInstance().getUser().getUid());
            mDataManager.dataRequest(Order_DownloadDetail, "post", OrderRequestURL.URL_Order_Detail, mParams, new OrderItemParser(), this);

        }

    }
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        /**
         * 自定义消息的回调方法
         * */
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            super.dealWithCustomAction(context, msg);
            LogUtils.debug(TAG, "dealWithCustomAction>>>" + msg.toString());

            showActivity(msg);
        }

        @Override
        public void launchApp(Context context, UMessage msg) {
            LogUtils.debug(TAG, "launchApp>>>" + msg.toString());
            showActivity(msg);
        }

        @Override
        public void openUrl(Context context, UMessage msg) {
            // URL clicks keep the superclass behaviour and are only logged, not routed.
            super.openUrl(context, msg);
            LogUtils.debug(TAG, "openUrl>>>" + msg.toString());
        }

        @Override
        public void openActivity(Context context, UMessage msg) {
            super.openActivity(context, msg);
            LogUtils.debug(TAG, "openActivity>>>" + msg.toString());
            showActivity(msg);
        }
    };
    public static Context getContext() {
        return context;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public void removeActivity(Activity a) {
        mActivities.remove(a);
    }

    public void addActivity(Activity a) {
        mActivities.add(a);
    }

    /**
     * Finishes every tracked activity, skipping null entries, then kills this process, so code
     * after the call does not run.
     */
    public void finishActivity() {
        for (Activity activity : mActivities) {
            if (null != activity) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
    public void onRequestStart(int requestId) {

    }

    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        switch (requestId) {
            case Order_DownloadDetail:
                // A reply that is not OK does nothing, leaving isViewDiag as it was. The order
                // object must be Serializable, or the cast throws.
                if (result.isOK()) {
                    Bundle bundle = new Bundle();
                    Intent it = new Intent();
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    bundle.putBoolean("isViewDiag", isViewDiag);
                    bundle.putSerializable("order", (Serializable) result.getRetmsg());
                    it.setClass(getContext(), OrderItemActivity.class);
                    it.putExtras(bundle);
                    startActivity(it);
                    // Type 1 sets isViewDiag before the request; a successful reply or a failed
                    // request clears it.
                    isViewDiag = false;
                }
                break;
        }
    }

    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {
        isViewDiag = false;
    }

    /**
     * An inner class that posts to the outer smsHandler. The one-argument onChange carries no
     * detail of what changed, so every change under the SMS URI yields the same message 0.
     */
    class SmsObserver extends ContentObserver {
        public SmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            smsHandler.sendEmptyMessage(0);
        }
    }
}
