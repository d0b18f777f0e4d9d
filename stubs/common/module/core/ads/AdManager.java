// Stand-in for an ad SDK's process-wide manager (no real ads in this build).
package common.module.core.ads;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Holds the ad config and the enabled state. The state is kept in the preference file
 * "ad_manager" under "enabled", so it lasts across launches until enable/disable change it.
 */
public final class AdManager {
    private static final String TAG = "AdManager";
    private static final String PREFS = "ad_manager";

    private static AdConfig config;
    private static boolean initialized;

    private AdManager() {
    }

    public static void init(AdConfig adConfig) {
        config = adConfig;
    }

    public static void attach(Application app) {
        Log.d(TAG, "attached to " + app.getPackageName());
    }

    public static void detach(Application app) {
        Log.d(TAG, "detached from " + app.getPackageName());
    }

    public static void enable(Context context) {
        setEnabled(context, true);
    }

    public static void disable(Context context) {
        setEnabled(context, false);
    }

    private static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
        Log.d(TAG, enabled ? "ads enabled" : "ads disabled");
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized() {
        initialized = true;
    }

    public static void onActivityCreated() {
        Log.d(TAG, "activity created");
    }

    public static void onAppLaunch() {
        Log.d(TAG, "app launch");
    }

    /**
     * A new controller of the configured provider class; a plain AdController before init.
     */
    public static AdController createAd() {
        AdController controller = new AdController();
        if (config != null && config.providerClass != null) {
            try {
                controller = config.providerClass.newInstance();
            } catch (Exception e) {
                Log.w(TAG, "cannot create " + config.providerClass, e);
            }
        }
        controller.channel = config == null ? null : config.channel;
        return controller;
    }
}
