/*
 * Checks interstitial ads alongside the Google banner. launch enables banners and interstitials
 * and starts the activity through Driver. One test toggles interstitial-only mode and watches the
 * banner view, the ad space reserved in the core and the requested orientation. The other test
 * moves time on with Driver.pass to see when an interstitial is loaded and when showInterstitial
 * lets it through.
 */
package Ixvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.List;

import nativecore.NativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Interstitial-only mode, and interstitials loaded when due and shown when ready. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
    private IxvaliaActivity activity;

    @Before
    public void launch() {
        IxvaliaApp caller = new IxvaliaApp();
        caller.enableGoogleAds("phone-unit", "tablet-unit");
        caller.enableGoogleInterstitial("inter-phone", "inter-tablet");
        activity = Driver.start();
    }

    @Test
    public void interstitialModeRemovesAndBringsBackTheBanners() {
        // The first banner is kept so the test can prove that leaving interstitial mode builds a
        // new view rather than reusing this one.
        Object banner = Driver.field(IxvaliaAds.class, "googleAdView");

        // Mode 1 removes the banner, reserves no ad space and leaves the orientation unspecified.
        activity.mApp.setInterstitialMode(1);
        Driver.idle();
        assertEquals(List.of("nativeReserveAdSpace(0)"), NativeCore.calls);
        assertNull(Driver.field(IxvaliaAds.class, "googleAdView"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        NativeCore.calls.clear();
        // Mode 0 puts a new banner into the game layout, reserves 40 and locks the orientation to
        // portrait.
        activity.mApp.setInterstitialMode(0);
        Driver.idle();
        assertEquals("nativeReserveAdSpace(40)", NativeCore.calls.get(0));
        android.view.View back = (android.view.View) Driver.field(IxvaliaAds.class, "googleAdView");
        assertSame(Driver.layout(activity), back.getParent());
        assertFalse(back == banner);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void interstitialLoadsWhenDueAndShowsWhenReady() {
        PublisherInterstitialAd ad = (PublisherInterstitialAd) Driver.field(IxvaliaAds.class, "mInterstitialAd");
        IxvaliaApp app = activity.mApp;

        // Straight after start the interstitial is neither loaded nor allowed to show.
        app.refreshAds("game");
        Driver.idle();
        assertFalse(app.showInterstitial(""));
        Driver.idle();
        assertFalse((Boolean) Driver.field(IxvaliaAds.class, "InterstitialAdReady"));

        // Due within 30 s of the interstitial time (240 s): loaded, but the banner shown now is too recent.
        Driver.pass(211);
        app.refreshAds("game");
        Driver.idle();
        assertTrue((Boolean) Driver.field(IxvaliaAds.class, "InterstitialAdReady"));
        // At 241 s in, which is past the 240 s interstitial time, showing is still refused.
        Driver.pass(30);
        assertFalse(app.showInterstitial(""));

        // At 481 s in, the interstitial is shown once, ad.shown counts it, and an immediate second
        // call is refused.
        Driver.pass(240);
        assertTrue(app.showInterstitial(""));
        Driver.idle();
        assertEquals(1, ad.shown);
        assertFalse(app.showInterstitial(""));
    }
}
