/*
 * Application entry that stores itself as a static context in onCreate, initializes DaoManager and
 * supplies an AppConfig naming MainActivity. Its static helpers run work on the main thread,
 * either at once or through the shared handler; getContext returns null until onCreate has run.
 */
package com.dalreno.juzi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import common.util.DaoManager;
import common.module.core.smartapp.util.AppConfig;

import com.dalreno.juzi.ui.activity.MainActivity;
import com.draveto.module.smartapp.app.QXApplication;

public class InitApp extends QXApplication {

    public static Context appContext;
    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class.
     */
    public static Handler mainHandler = new Handler();

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // On the main thread the runnable runs synchronously, before this method returns;
            // elsewhere it runs later.
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    public AppConfig getAppConfig() {
        final AppConfig appConfig = new AppConfig(getApplicationContext());
        appConfig.appKey = "";
        appConfig.mainActivity = MainActivity.class;
        return appConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        DaoManager.init(this, "", false, null);
    }
}
