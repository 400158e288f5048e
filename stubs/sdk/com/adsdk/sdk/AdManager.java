// Stand-in for the MobFox ads SDK (outside SDK, not served by a registry here): keeps the request URL and publisher id that it is made with.
package com.adsdk.sdk;

import android.content.Context;

public class AdManager {
    public final String requestUrl;
    public final String publisherId;

    public AdManager(Context context, String requestUrl, String publisherId, boolean includeLocation) {
        this.requestUrl = requestUrl;
        this.publisherId = publisherId;
    }
}
