// Stand-in for Google Mobile Ads (outside SDK, not served by a registry here): no ad server is
// reached; loadAd reports the ad loaded, and show() reports it closed, as an ad that was shown
// and dismissed.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    public int shown;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        handler.post(new Runnable() {
            public void run() {
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * The ad closes on the next main-loop turn here, while the real interstitial stays open until
     * the user dismisses it.
     */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        shown++;
        adListener.onAdOpened();
        handler.post(new Runnable() {
            public void run() {
                adListener.onAdClosed();
            }
        });
    }
}
