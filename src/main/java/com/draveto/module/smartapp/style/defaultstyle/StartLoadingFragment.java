/*
 * Runs the start-up chain each time the fragment resumes: update check, then permissions, then ad
 * SDK setup, then launching the configured main activity and finishing this one. Each step reports
 * through ResultCallback, and the next step runs only on true. A step that finds the fragment
 * detached returns without calling back, which stops the chain.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import common.module.core.ads.AdManager;
import app.prefs.PrefsHelper;
import common.module.core.smartapp.style.defaults.Layouts;
import common.module.core.smartapp.style.defaults.Strings;
import common.module.core.smartapp.style.defaults.startup.permission.PermissionRequest;
import common.module.core.smartapp.style.defaults.startup.settings.StartupSettings;
import common.module.core.smartapp.util.AppConfig;
import common.module.core.smartapp.util.AppInfo;
import common.module.core.smartapp.util.UpdateState;
import common.module.core.update.UpdateChecker;

public class StartLoadingFragment extends Fragment {

    public StartLoadingFragment() {
        super(Layouts.fragment_start_loading);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Errors thrown while starting the check are logged, and the chain waits for the next
        // resume.
        try {
            checkForUpdate(this::onUpdateFinished);
        } catch (Exception e) {
            Log.e("StartLoadingFragment", "init failed", e);
        }
    }

    private void onUpdateFinished(boolean result) {
        if (result) {
            checkPermissions(this::onPermissionsChecked);
        }
    }

    private void onPermissionsChecked(boolean result) {
        if (result) {
            loadAds(this::onAdsLoaded);
        }
    }

    private void onAdsLoaded(boolean ignored) {
        // Opens the main screen whether or not the SDK reported success.
        openMainScreen();
    }

    public final void checkForUpdate(ResultCallback callback) {
        new UpdateChecker(requireActivity()).update(
                AppConfig.getInstance().updateUrl,
                AppConfig.getInstance().appId,
                AppInfo.getVersionCode(requireContext()),
                responseCode -> handleUpdateResult(callback, responseCode));
    }

    /**
     * Codes 200 and 404 let start-up continue; for 404, UpdateState first records a not-found
     * state. Any other code shows a dialog that cannot be cancelled. Its cancel button continues
     * the chain, but the Wi-Fi button leaves it stopped, and onResume runs the check again when
     * the user returns.
     */
    private void handleUpdateResult(ResultCallback callback, int responseCode) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        switch (responseCode) {
            case 200:
                callback.onResult(true);
                break;
            case 404:
                UpdateState.markNotFound(activity.getApplicationContext());
                callback.onResult(true);
                break;
            default: {
                // On a finishing activity no dialog is shown and the callback is never called.
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setMessage(Strings.update_check_failed)
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onResult(true))
                            .setPositiveButton(Strings.open_wifi_settings, this::openWifiSettings)
                            .create()
                            .show();
                }
            }
        }
    }

    private void openWifiSettings(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public final void checkPermissions(ResultCallback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (StartupSettings.shouldRequestPermissions(activity.getApplicationContext())) {
            // Only the granted flag is passed on; the second callback value is ignored.
            PermissionRequest.show(activity, (granted, ignored) -> callback.onResult(granted));
        } else {
            callback.onResult(true);
        }
    }

    public final void loadAds(ResultCallback callback) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        boolean disableAds = false;
        try {
            disableAds = requireActivity().getIntent().getBooleanExtra("disable_ads", false);
        } catch (Exception e) { /* ignored */ }

        // Ads are disabled when any source asks for it: startup settings, a stored ads_enabled of
        // false, or a true disable_ads extra on the launch intent.
        if (StartupSettings.isAdsDisabled(context) || !PrefsHelper.getBoolean(context, "ads_enabled", true) || disableAds) {
            AdManager.disable(context);
        } else {
            AdManager.enable(context);
        }

        // The SDK is initialized on a new controller even when ads were just disabled, and its
        // result feeds the callback.
        AdManager.createAd().initSdk(context, callback::onResult);
    }

    public final void openMainScreen() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, AppConfig.getInstance().mainActivity);
        // FLAG_ACTIVITY_FORWARD_RESULT passes any result this activity's caller expects on to the
        // main activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        activity.finish();
        // Zero animations, applied right after finish, switch to the main screen with no
        // transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Single-method callback that each step uses to report whether the chain may go on.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }
}
