/*
 * Reads and writes typed values in one private preferences file opened through the application
 * context, so any Context passed in reaches the same store. Every write makes a fresh editor, sets
 * one key and commits synchronously, returning whether the commit succeeded.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSmartPreferences(context).getBoolean(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSmartPreferences(context).getLong(key, defValue);
    }

    public static boolean contains(Context context, String key) {
        return getSmartPreferences(context).contains(key);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        final SharedPreferences.Editor editor = getSmartPreferences(context).edit();
        editor.putBoolean(key, value);
        // commit blocks until the value is written and reports a failed write as false, unlike
        // apply.
        return editor.commit();
    }

    public static boolean putInt(Context context, String key, int value) {
        final SharedPreferences.Editor editor = getSmartPreferences(context).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putLong(Context context, String key, long value) {
        final SharedPreferences.Editor editor = getSmartPreferences(context).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    private static SharedPreferences getSmartPreferences(Context context) {
        // Going through the application context ties the store to the app rather than to the
        // caller's lifetime, and MODE_PRIVATE limits the file to this app.
        return context.getApplicationContext().getSharedPreferences(
                "smart_pref", Context.MODE_PRIVATE);
    }
}
