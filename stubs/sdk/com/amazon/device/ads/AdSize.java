// Stand-in for the Amazon Mobile Ads SDK (outside SDK, not served by a registry here): banner sizes.
package com.amazon.device.ads;

public class AdSize {
    public static final AdSize SIZE_AUTO = new AdSize(-1, 50);
    public static final AdSize SIZE_1024x50 = new AdSize(1024, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
