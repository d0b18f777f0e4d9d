// Stand-in for an ad network's feed-ad callback (no real ads in this build).
package common.ad;

import java.util.List;

public interface AdLoadCallback {
    /**
     * isReady is false when no ad could be loaded; the list is then null.
     */
    void onAdsLoaded(boolean isReady, List<AdData> list);
}
