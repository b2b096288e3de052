// Stand-in for Umeng push's PushAgent (the old push SDK and its push service are not served):
// keeps the enabled state, the alias and the handlers; no push server is reached, so a push is
// handed in through getMessageHandler() and getNotificationClickHandler().
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;
    private final Context mContext;
    private boolean enabled;
    private String alias;
    private String aliasType;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /**
     * This stub only sets the flag, while Umeng's PushAgent registers the device with its push
     * service on enable.
     */
    public void enable() {
        enabled = true;
    }

    public void enable(IUmengRegisterCallback callback) {
        enable();
        if (callback != null) {
            callback.onRegistered(UmengRegistrar.getRegistrationId(mContext));
        }
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean setAlias(String alias, String type) {
        this.alias = alias;
        this.aliasType = type;
        return true;
    }

    public boolean removeAlias(String alias, String type) {
        if (alias != null && alias.equals(this.alias) && (type == null || type.equals(aliasType))) {
            this.alias = null;
            this.aliasType = null;
        }
        return true;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * These three have empty bodies in this stub, while in Umeng they set the notification mute
     * interval, debug logging and the no-disturb hours.
     */
    public void setMuteDurationSeconds(int seconds) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
