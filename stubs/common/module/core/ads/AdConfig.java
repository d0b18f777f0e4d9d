// Stand-in for an ad SDK's configuration (no real ads in this build).
package common.module.core.ads;

public class AdConfig {
    public String channel;
    public Class<? extends AdController> providerClass;
}
