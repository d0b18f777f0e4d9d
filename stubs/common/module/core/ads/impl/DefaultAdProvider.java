// Stand-in for the ad SDK's default provider (no real ads in this build).
package common.module.core.ads.impl;

import common.module.core.ads.AdController;

/**
 * The provider AdManager creates controllers from. It serves no ads.
 */
public class DefaultAdProvider extends AdController {
}
