/*
 * Constants that repeat the app's view and navigation ids, so start-up code in this package can
 * refer to them under these names.
 */
package common.module.core.smartapp.style.defaults;

import com.dalreno.juzi.R;

/**
 * The start-up screens' view and navigation ids, under the names the shared start-up code uses.
 */
public final class Ids {
    public static final int nav_host_fragment = R.id.nav_host_fragment;
    public static final int action_to_next = R.id.action_to_next;
    public static final int privacy_policy_txt = R.id.privacy_policy_txt;
    public static final int privacy_policy_icon = R.id.privacy_policy_icon;
}
