/*
 * Launch screen that hides the action bar, shows the index layout, tells AdManager about an app
 * launch and stores the time of first opening only once.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import common.module.core.ads.AdManager;
import app.prefs.PrefsHelper;
import common.module.core.smartapp.style.defaults.Layouts;

public class DefaultStyleIndexActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView, because
        // Android rejects feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_index);

        AdManager.onAppLaunch();

        if (!PrefsHelper.contains(this, "first_open_timestamp")) {
            PrefsHelper.putLong(this, "first_open_timestamp", System.currentTimeMillis());
        }
    }
}
