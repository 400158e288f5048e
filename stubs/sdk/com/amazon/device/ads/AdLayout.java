// Stand-in for the Amazon Mobile Ads SDK (outside SDK, not served by a registry here): no ad server is
// reached; a banner view that reports each request as loaded to its listener on the main looper.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View implements Ad {
    private final AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdLayout(Context context, AdSize size) {
        super(context);
        adSize = size;
    }

    public void setListener(AdListener adListener) {
        listener = adListener;
    }

    /** Measures as a banner: the width it is given, the ad's height in dp. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec),
                (int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    /**
     * Every request is reported as loaded and onAdFailedToLoad is never called in this stub,
     * unlike Amazon's SDK, where a request can fail.
     */
    public boolean loadAd(AdTargetingOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null && !destroyed)
                    listener.onAdLoaded(AdLayout.this, new AdProperties());
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
