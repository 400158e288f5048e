// Stand-in for the MobFox ads SDK (outside SDK, not served by a registry here): the banner's events.
package com.adsdk.sdk;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed();
}
