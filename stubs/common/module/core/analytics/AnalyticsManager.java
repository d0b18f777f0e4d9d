// Stand-in for an analytics SDK's process-wide manager (no real analytics in this build).
package common.module.core.analytics;

import android.app.Application;
import android.util.Log;

public final class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    private static AnalyticsConfig config;
    private static boolean initialized;

    private AnalyticsManager() {
    }

    public static void init(AnalyticsConfig analyticsConfig) {
        config = analyticsConfig;
    }

    public static void attach(Application app) {
        Log.d(TAG, "attached to " + app.getPackageName());
    }

    public static void detach(Application app) {
        Log.d(TAG, "detached from " + app.getPackageName());
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized() {
        initialized = true;
    }

    /**
     * A new tracker of the configured provider class; a plain AnalyticsTracker before init.
     */
    public static AnalyticsTracker createTracker() {
        AnalyticsTracker tracker = new AnalyticsTracker();
        if (config != null && config.providerClass != null) {
            try {
                tracker = config.providerClass.newInstance();
            } catch (Exception e) {
                Log.w(TAG, "cannot create " + config.providerClass, e);
            }
        }
        tracker.config = config;
        return tracker;
    }
}
