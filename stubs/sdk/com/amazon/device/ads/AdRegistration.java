// Stand-in for the Amazon Mobile Ads SDK (outside SDK, not served by a registry here): the app key and SDK switches.
package com.amazon.device.ads;

public class AdRegistration {
    public static String appKey;
    public static boolean logging;
    public static boolean testing;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }
}
