/*
 * Wraps blankj PermissionUtils for the STORAGE group and reduces its four-argument callback to one
 * flag plus the denied list.
 */
package common.module.core.smartapp.style.defaults.startup.permission;

import android.app.Activity;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

/**
 * Asks for the app's runtime permissions (storage, for the pictures it reads and saves).
 */
public final class PermissionRequest {

    public interface Callback {
        void onResult(boolean granted, List<String> denied);
    }

    /**
     * Reports at once when all are granted already; otherwise blankj asks from its own transparent
     * activity on top of the given one and reports when the user has answered.
     */
    public static void show(Activity activity, Callback callback) {
        // The denied list is passed on as given; the granted and denied-forever lists are dropped.
        PermissionUtils.permission(PermissionConstants.STORAGE)
                .callback((allGranted, granted, deniedForever, denied) -> callback.onResult(allGranted, denied))
                .request();
    }
}
