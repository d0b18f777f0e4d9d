/*
 * Base activity that gives each screen its own ad controller and analytics tracker, created in the
 * constructor. Both are attached in onCreate and detached in onDestroy before the superclass call.
 * The managers' global initialized flags mean SDK initialization runs only in the first activity
 * created while AppConfig allows it.
 */
package com.draveto.module.smartapp.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import common.module.core.ads.AdController;
import common.module.core.ads.AdManager;
import common.module.core.analytics.AnalyticsManager;
import common.module.core.analytics.AnalyticsTracker;
import common.module.core.smartapp.util.AppConfig;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    public final AdController ad;
    public final AnalyticsTracker analytics;

    public BaseActivity() {
        this.ad = AdManager.createAd();
        this.analytics = AnalyticsManager.createTracker();
    }

    public void trackScreen(String screenId) {
        analytics.trackScreen(screenId);
    }

    public void trackEvent(String tag, Map<String, Object> params) {
        analytics.trackEvent(tag, params);
    }

    public AdController getAd() {
        return ad;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad.attach(this);
        analytics.attach(this);

        // While initialization is not allowed, neither SDK is set up and
        // AdManager.onActivityCreated is skipped. A later activity created once isInitAllowed
        // returns true does this work.
        if (AppConfig.isInitAllowed(this)) {
            if (!AdManager.isInitialized()) {
                ad.initialize();

                AdManager.setInitialized();
            }
            AdManager.onActivityCreated();

            if (!AnalyticsManager.isInitialized()) {
                analytics.initialize();

                AnalyticsManager.setInitialized();
            }
        }
    }

    @Override
    public void onDestroy() {
        analytics.detach();
        ad.detach();

        super.onDestroy();
    }
}
