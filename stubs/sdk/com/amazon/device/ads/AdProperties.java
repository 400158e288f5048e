// Stand-in for the Amazon Mobile Ads SDK (outside SDK, not served by a registry here): what kind of ad was loaded.
package com.amazon.device.ads;

public class AdProperties {
    public enum AdType { IMAGE_BANNER }

    public AdType getAdType() {
        return AdType.IMAGE_BANNER;
    }
}
