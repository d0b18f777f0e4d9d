/*
 * Main screen that preloads an exit popup ad and a home-page popup ad, and decides what the back
 * button does.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

public class DefaultStyleMainActivity extends DefaultStyleBaseActivity {

    public final Handler handler;
    public boolean resumed;
    public boolean homeAdPending;

    public DefaultStyleMainActivity() {
        this.handler = new Handler();
    }

    @Override
    public void onBackPressed() {
        // Back first offers the rate-us dialog, then the exit ad if it is loaded. The activity
        // closes only when neither is shown.
        if (showRateUsIfNeeded("rate_condition_exit_app")) {
            return;
        }

        if (getAd().showIfLoaded("ad_popup_exit_app", loaded -> {})) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumed = false;
        homeAdPending = false;

        getAd().load("ad_popup_exit_app");
        // When loading reports back, the home ad is marked pending and shown 200 ms later if the
        // activity is still resumed. Otherwise onResume shows it when the screen returns.
        getAd().loadWithCallback("ad_popup_home_page", loaded -> scheduleHomeAd(loaded));
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        showHomeAdIfVisible();
    }

    private void scheduleHomeAd(boolean ignored) {
        homeAdPending = true;
        handler.postDelayed(this::showHomeAdIfVisible, 200);
    }

    public final void showHomeAdIfVisible() {
        if (isFinishing()) {
            return;
        }
        // Both flags are needed: resumed keeps the ad off a paused screen, and pending stops
        // onResume from showing it before loading has reported back.
        if (resumed && homeAdPending) {
            // Only show when this activity is top-most
            getAd().show("ad_popup_home_page");
        }
    }
}
