/*
 * Runs as the application under Robolectric. onCreate starts the shared BackendServer once, waits
 * for and discards HTTP work left from the previous test, and nulls static singletons by
 * reflection before the app's own setup runs. afterTest repeats the draining, so late answers
 * cannot reach the next test. Both reflection helpers work on static fields only and turn a
 * missing field into IllegalStateException, so a renamed field fails the run straight away.
 */
package com.solrolin.susong;

import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.model.utils.ui.DialogUtils;
import com.solrolin.susong.rest.manager.AccessTokenManager;
import com.solrolin.susong.rest.manager.CityManager;
import com.solrolin.susong.rest.manager.OrderIconManager;
import com.solrolin.susong.rest.manager.UserIconManager;
import com.solrolin.susong.rest.manager.UserManager;
import com.solrolin.susong.rest.push.PushManager;

import net.tsz.afinal.FinalHttp;

import org.robolectric.TestLifecycleApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import backend.BackendServer;

/**
 * The app as Robolectric starts it for each test. Robolectric keeps one JVM for all tests, so
 * the singletons a real process would start without are cleared first; the backend replacement
 * runs on the port of the server_host setting, once for the whole run.
 */
public class TestApplication extends MyApplication implements TestLifecycleApplication {
    /**
     * Kept in a static field so that every test in the JVM shares one server; tests reach it as
     * TestApplication.backend.
     */
    public static BackendServer backend;

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Before Robolectric sets up the next test, which runs what is left on the main looper. */
    @Override
    public void afterTest(Method method) {
        dropAnswersToEarlierTests();
    }

    @Override
    public void onCreate() {
        // Draining and clearing both run before super.onCreate, so the app builds its singletons
        // and preferences again from nothing.
        startBackend();
        dropAnswersToEarlierTests();
        clear(AccessTokenManager.class, "sInstance");
        clear(UserIconManager.class, "sInstance");
        clear(OrderIconManager.class, "sInstance");
        clear(UserManager.class, "sInstance");
        clear(CityManager.class, "sInstance");
        clear(PushManager.class, "sInstance");
        clear(SharedPreferencesUtils.class, "sharedPrefs");
        clear(DialogUtils.class, "mProgressDialog");
        // This inherited state is reset to empty and false before the parent's onCreate runs.
        myCities.clear();
        newSms = false;
        super.onCreate();
    }

    /**
     * Synchronized so that two callers cannot both see null and open the port twice. If the port
     * cannot be opened, the call throws IllegalStateException, backend stays null, and the next
     * call tries again.
     */
    public static synchronized BackendServer startBackend() {
        if (backend == null) {
            try {
                backend = new BackendServer(BackendServer.DEFAULT_PORT);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            backend.start();
        }
        return backend;
    }

    /**
     * Requests of an earlier test still on FinalHttp's threads would answer into this one: they
     * are let finish, and their answers dropped.
     */
    static void dropAnswersToEarlierTests() {
        java.util.concurrent.ThreadPoolExecutor http = (java.util.concurrent.ThreadPoolExecutor) read(FinalHttp.class, "EXECUTOR");
        // Polls every 10 ms while the pool has active threads or queued tasks, for at most 3 s.
        // After that it moves on even if work remains.
        long end = System.currentTimeMillis() + 3000;
        while ((http.getActiveCount() > 0 || !http.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ((android.os.Handler) read(FinalHttp.class, "MAIN")).removeCallbacksAndMessages(null);
    }

    static Object read(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void clear(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            // The null receiver makes this work for static fields only; an instance field would
            // throw here and surface as IllegalStateException.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
