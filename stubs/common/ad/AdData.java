// Stand-in for an ad network's feed ad (no real ads in this build).
package common.ad;

import android.view.ViewGroup;

/**
 * One loaded feed ad. It draws itself into the given container.
 */
public interface AdData {
    void render(ViewGroup container);
}
