/*
 * Abstract application base that installs the subclass's AppConfig when the process starts, then
 * sets up the ad and analytics managers from it. getAppConfig must therefore return a ready
 * config, because both setup blocks read its channel, and analytics also reads its appId. The
 * version code at first install is written only once and is never overwritten. onTerminate
 * detaches both managers in the reverse order.
 */
package com.draveto.module.smartapp.app;

import android.app.Application;

import common.module.core.ads.AdConfig;
import common.module.core.ads.AdManager;
import common.module.core.ads.impl.DefaultAdProvider;
import common.module.core.analytics.AnalyticsConfig;
import common.module.core.analytics.AnalyticsManager;
import common.module.core.analytics.impl.DefaultAnalyticsProvider;
import app.prefs.PrefsHelper;
import common.module.core.smartapp.util.AppConfig;
import common.module.core.smartapp.util.AppInfo;

public abstract class QXApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        AppConfig.setInstance(getAppConfig());

        AdConfig adConfig = new AdConfig();
        adConfig.channel = AppConfig.getInstance().getChannel();
        adConfig.providerClass = DefaultAdProvider.class;
        AdManager.init(adConfig);
        AdManager.attach(this);

        AnalyticsConfig analyticsConfig = new AnalyticsConfig();
        analyticsConfig.providerClass = DefaultAnalyticsProvider.class;
        analyticsConfig.channel = AppConfig.getInstance().getChannel();
        analyticsConfig.appId = AppConfig.getInstance().appId;
        AnalyticsManager.init(analyticsConfig);
        AnalyticsManager.attach(this);


        // Runs after init and attach, so disabling acts on an AdManager that is already set up. A
        // missing preference counts as enabled.
        if (!PrefsHelper.getBoolean(this, "ads_enabled", true)) {
            AdManager.disable(this);
        }

        // 记录初次安装时的版本信息
        if (!PrefsHelper.contains(this, "first_install_version_code")) {
            PrefsHelper.putInt(this, "first_install_version_code", AppInfo.getVersionCode(this));
        }
    }

    public abstract AppConfig getAppConfig();

    @Override
    public void onTerminate() {
        AnalyticsManager.detach(this);
        AdManager.detach(this);

        super.onTerminate();
    }
}
