/*
 * Stores the update-not-found flag in preferences; nothing here clears it.
 */
package common.module.core.smartapp.util;

import android.content.Context;

import app.prefs.PrefsHelper;

public final class UpdateState {

    /**
     * Records that the update server does not know this app (it answered 404).
     */
    public static void markNotFound(Context context) {
        PrefsHelper.putBoolean(context, "update_not_found", true);
    }
}
