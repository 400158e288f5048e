// Stand-in for Google Mobile Ads (outside SDK, not served by a registry here): banner sizes in dp.
package com.google.android.gms.ads;

public class AdSize {
    /** Full screen width, height chosen by the screen: 50 dp here. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
