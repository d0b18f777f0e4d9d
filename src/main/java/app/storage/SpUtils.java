/*
 * Reads and writes string values in one private SharedPreferences file named sp_utils, reached
 * through InitApp's context; reads go through the shared instance, writes through a static method.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalreno.juzi.InitApp;

public class SpUtils {

    private static final SpUtils instance = new SpUtils();

    public static SpUtils getInstance() {
        return instance;
    }

    /**
     * "" when the key was never stored.
     */
    public String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getString right after sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences() {
        return InitApp.getContext().getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }
}
