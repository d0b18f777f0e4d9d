// Stand-in for the analytics SDK's default provider (no real analytics in this build).
package common.module.core.analytics.impl;

import common.module.core.analytics.AnalyticsTracker;

/**
 * The provider AnalyticsManager creates trackers from. It only logs.
 */
public class DefaultAnalyticsProvider extends AnalyticsTracker {
}
