// Stand-in for Google Mobile Ads (outside SDK, not served by a registry here): a request keeps the
// test devices and the location that its builder is given.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public final List<String> testDevices;
    public final Location location;

    private AdRequest(Builder builder) {
        testDevices = new ArrayList<String>(builder.testDevices);
        location = builder.location;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<String>();
        private Location location;

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
