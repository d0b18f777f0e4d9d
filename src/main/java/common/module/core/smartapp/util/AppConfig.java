/*
 * Holds the app's configuration in one static instance that the app must create and register with
 * setInstance; getInstance returns null until then. The constructor reads appId, updateUrl and the
 * channel from string resources. appKey and mainActivity stay null until the app assigns them.
 * isInitAllowed is separate: it reads the stored approval flag, which is false when nothing was
 * stored.
 */
package common.module.core.smartapp.util;

import android.content.Context;

import app.prefs.PrefsHelper;

import com.dalreno.juzi.R;

/**
 * What the app tells the shared layer about itself. appId, updateUrl and the channel are settings
 * the app ships (res/values/config_core.xml); the app sets appKey and mainActivity.
 */
public class AppConfig {

    private static AppConfig instance;

    public String appKey;
    public String appId;
    public String updateUrl;
    public Class<?> mainActivity;

    private final String channel;

    public AppConfig(Context context) {
        appId = context.getString(R.string.app_id);
        updateUrl = context.getString(R.string.update_url);
        // The channel is final and has only a getter, unlike the public fields the app may
        // overwrite.
        channel = context.getString(R.string.app_channel);
    }

    public String getChannel() {
        return channel;
    }

    public static void setInstance(AppConfig appConfig) {
        instance = appConfig;
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * The SDKs may start only once the privacy policy has been approved.
     */
    public static boolean isInitAllowed(Context context) {
        return PrefsHelper.getBoolean(context, "privacy_policy_approved", false);
    }
}
