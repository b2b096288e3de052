// Stand-in for Umeng push's register callback (the old push SDK is not served).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
