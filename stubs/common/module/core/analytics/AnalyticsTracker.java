// Stand-in for an analytics SDK's per-activity tracker (no real analytics in this build).
package common.module.core.analytics;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Nothing is sent anywhere: screens and events are written to the log.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    AnalyticsConfig config;
    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        activity = null;
    }

    public void initialize() {
        Log.d(TAG, config == null ? "initialize" : "initialize, app " + config.appId + ", channel " + config.channel);
    }

    public void trackScreen(String screenId) {
        Log.d(TAG, "screen " + screenId + (activity == null ? "" : " in " + activity.getClass().getSimpleName()));
    }

    public void trackEvent(String tag, Map<String, Object> params) {
        Log.d(TAG, "event " + tag + " " + params);
    }
}
