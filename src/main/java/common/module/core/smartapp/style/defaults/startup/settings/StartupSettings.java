/*
 * Reads two boolean resources on each call, so each build can switch permission requests and ads
 * without code changes.
 */
package common.module.core.smartapp.style.defaults.startup.settings;

import android.content.Context;

import com.dalreno.juzi.R;

/**
 * Start-up settings the app ships (res/values/config_startup.xml).
 */
public final class StartupSettings {

    public static boolean shouldRequestPermissions(Context context) {
        return context.getResources().getBoolean(R.bool.startup_request_permissions);
    }

    public static boolean isAdsDisabled(Context context) {
        return context.getResources().getBoolean(R.bool.startup_ads_disabled);
    }
}
