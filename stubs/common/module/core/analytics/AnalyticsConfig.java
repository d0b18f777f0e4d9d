// Stand-in for an analytics SDK's configuration (no real analytics in this build).
package common.module.core.analytics;

public class AnalyticsConfig {
    public Class<? extends AnalyticsTracker> providerClass;
    public String channel;
    public String appId;
}
