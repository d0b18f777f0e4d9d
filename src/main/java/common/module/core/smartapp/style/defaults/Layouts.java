/*
 * Constants that repeat the app's layout ids, so start-up code in this package can inflate them
 * under these names.
 */
package common.module.core.smartapp.style.defaults;

import com.dalreno.juzi.R;

/**
 * The start-up screens' layouts, under the names the shared start-up code uses.
 */
public final class Layouts {
    public static final int activity_index = R.layout.activity_index;
    public static final int fragment_privacy_policy = R.layout.fragment_privacy_policy;
    public static final int fragment_start_loading = R.layout.fragment_start_loading;
}
