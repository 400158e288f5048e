/*
 * Enables only interstitials, with no banner units, before building the activity. It checks that
 * start-up sets Interstitial_ONLY, reserves no ad space in the core and leaves the orientation
 * unspecified, which are the same results setInterstitialMode(1) gives in InterstitialAdsTest.
 */
package Ixvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With only interstitials enabled, the start goes straight to interstitial-only mode. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialOnlyStartTest {
    @Test
    public void onlyInterstitialsStartInInterstitialMode() {
        new IxvaliaApp().enableGoogleInterstitial("inter-phone", "inter-tablet");
        IxvaliaActivity activity = Robolectric.buildActivity(IxvaliaActivity.class).setup().get();

        assertTrue(IxvaliaAds.Interstitial_ONLY);
        assertTrue(NativeCore.calls.contains("nativeReserveAdSpace(0)"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
