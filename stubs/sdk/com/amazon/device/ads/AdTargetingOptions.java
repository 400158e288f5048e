// Stand-in for the Amazon Mobile Ads SDK (outside SDK, not served by a registry here): the targeting sent with a request.
package com.amazon.device.ads;

public class AdTargetingOptions {
    public boolean geoLocation;

    public AdTargetingOptions enableGeoLocation(boolean enable) {
        geoLocation = enable;
        return this;
    }
}
