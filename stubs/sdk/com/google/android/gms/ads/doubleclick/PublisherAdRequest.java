// Stand-in for Google Mobile Ads (outside SDK, not served by a registry here): an interstitial
// request keeps the test devices that its builder is given.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.List;

public class PublisherAdRequest {
    public final List<String> testDevices;

    private PublisherAdRequest(List<String> devices) {
        testDevices = devices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new ArrayList<String>(testDevices));
        }
    }
}
