/*
 * Decides once per type whether the rate dialog is due, from two stored values: a shown flag for
 * each type and the first-open timestamp.
 */
package common.module.core.smartapp.util;

import android.app.Activity;

import app.prefs.PrefsHelper;

public final class RateUsHelper {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Due once per type, when the app was first opened at least a day ago; a true answer is
     * recorded under "rate_us_shown_" + type, so the dialog is not asked for again.
     */
    public static boolean shouldShow(Activity activity, String type) {
        String shownKey = "rate_us_shown_" + type;
        long now = System.currentTimeMillis();
        if (PrefsHelper.getBoolean(activity, shownKey, false)
                || now - PrefsHelper.getLong(activity, "first_open_timestamp", now) < DAY_MILLIS) {
            return false;
        }
        PrefsHelper.putBoolean(activity, shownKey, true);
        return true;
    }
}
