/*
 * Constants that repeat the app's string ids for the start-up screens under shared names.
 */
package common.module.core.smartapp.style.defaults;

import com.dalreno.juzi.R;

/**
 * The start-up screens' strings, under the names the shared start-up code uses.
 */
public final class Strings {
    public static final int update_check_failed = R.string.update_check_failed;
    public static final int open_wifi_settings = R.string.open_wifi_settings;
}
