/*
 * Static lookups of this app's version code, label and icon through the package manager and the
 * application info.
 */
package common.module.core.smartapp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class AppInfo {

    public static int getVersionCode(Context context) {
        try {
            // Reads the int versionCode field of the app's own package info, and returns 0 when
            // the package is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        // Converts the label's CharSequence to a String.
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * The app's own icon resource (the package manager of a host such as Robolectric answers with
     * a default icon).
     */
    public static Drawable getAppIcon(Context context) {
        return ContextCompat.getDrawable(context, context.getApplicationInfo().icon);
    }
}
