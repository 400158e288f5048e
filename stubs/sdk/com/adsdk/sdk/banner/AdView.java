// Stand-in for the MobFox ads SDK (outside SDK, not served by a registry here): no ad server is
// reached; the banner requests its own ad once it has a listener and reports it loaded on the
// main looper.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adsdk.sdk.AdListener;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation,
            boolean animation) {
        super(context);
    }

    /** Measures as a banner: the width it is given, the ad's height in dp. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec),
                (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null && getParent() != null)
                    listener.onAdLoaded();
            }
        });
    }
}
