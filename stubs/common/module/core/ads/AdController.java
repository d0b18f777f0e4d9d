// Stand-in for an ad SDK's per-activity controller (no real ads in this build).
package common.module.core.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import common.ad.AdLoadCallback;

/**
 * No ad is ever ready here: loads report false, nothing is shown and banners leave their
 * container empty.
 */
public class AdController {
    private static final String TAG = "AdController";

    String channel;
    private Activity activity;

    public interface Callback {
        void onResult(boolean result);
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        activity = null;
    }

    public void initialize() {
        Log.d(TAG, "initialize, channel " + channel + ", activity " + activity);
    }

    /**
     * Starts the SDK; it needs nothing, so it reports success at once.
     */
    public void initSdk(Context context, Callback callback) {
        Log.d(TAG, "sdk started");
        callback.onResult(true);
    }

    public void load(String id) {
        Log.d(TAG, "no ad for " + id);
    }

    public void loadWithCallback(String id, Callback callback) {
        load(id);
        callback.onResult(false);
    }

    public void show(String id) {
        Log.d(TAG, "nothing to show for " + id);
    }

    /**
     * Returns whether an ad was shown; the callback would report its close.
     */
    public boolean showIfLoaded(String id, Callback callback) {
        show(id);
        return false;
    }

    public void showBanner(String id, ViewGroup container) {
        show(id);
    }

    public void loadFeedAds(String id, int count, AdLoadCallback callback) {
        load(id);
        callback.onAdsLoaded(false, null);
    }
}
