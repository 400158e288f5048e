/*
 * Drives IxvaliaAds and AdMediation directly through their static state, with no mediation
 * download. launch enables all three banner networks and the interstitial, starts the activity and
 * caps each network at one ad. The tests then step the cycle with nextAdNetwork, feed in failures
 * and banner heights, and move the clock to check when an interstitial may show.
 */
package Ixvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nativecore.NativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules that banner mediation and interstitials rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    @Before
    public void launch() {
        AdMediation.CurrentAdNetwork = 0;
        IxvaliaApp caller = new IxvaliaApp();
        caller.enableGoogleAds("phone-unit", "tablet-unit");
        caller.enableAmazonAds("amazon-key");
        caller.enableMobFoxAds("mobfox-id");
        caller.enableGoogleInterstitial("inter-phone", "inter-tablet");
        Driver.start();
        // Set after Driver.start, so whatever the start leaves in these limits is overwritten
        // before any test runs.
        AdMediation.AD_SYSTEM_GOOGLE_LIMIT = 1;
        AdMediation.AD_SYSTEM_AMAZON_LIMIT = 1;
        AdMediation.AD_SYSTEM_MOBFOX_LIMIT = 1;
    }

    @Test
    public void supportingAdSystemNeedsANonEmptyId() {
        // An empty Google id and a null MobFox id both count as missing, so only Amazon, still
        // holding its key from launch, is supported; index 3 lies past the three networks.
        AdMediation.googlePublisherID = "";
        AdMediation.mobfoxPublisherID = null;
        assertFalse(AdMediation.supportingAdSystem(0));
        assertTrue(AdMediation.supportingAdSystem(1));
        assertFalse(AdMediation.supportingAdSystem(2));
        assertFalse(AdMediation.supportingAdSystem(3));
    }

    private static int next(int from) {
        AdMediation.CurrentAdNetwork = from;
        IxvaliaAds.nextAdNetwork();
        return AdMediation.CurrentAdNetwork;
    }

    @Test
    public void networkCycleWrapsAndSkipsUnwantedNetworks() {
        assertEquals(3, AdMediation.AdNetworksInCycle);
        assertEquals(0, next(2));
        assertEquals(1, next(0));
        AdMediation.AD_SYSTEM_AMAZON_LIMIT = 0;
        assertEquals(2, next(0));
        AdMediation.mobfoxPublisherID = null;
        assertEquals(0, next(1));
        // Now Google and Amazon have limit 0 and MobFox has no id, so no network qualifies; the
        // test still expects the step from 2 to land on 1.
        AdMediation.AD_SYSTEM_GOOGLE_LIMIT = 0;
        assertEquals(1, next(2));

        // With a single network in the cycle, the current one is kept.
        AdMediation.AdNetworksInCycle = 1;
        assertEquals(2, next(2));
    }

    @Test
    @Config(qualifiers = "land")
    public void amazonIsSkippedInLandscape() {
        // The Amazon key and limit are set, yet the landscape qualifier alone makes the step from
        // 0 skip to 2.
        assertEquals(2, next(0));
    }

    private static long adsFromCurrentUnit() {
        return (Long) Driver.field(IxvaliaAds.class, "NumberOfAdsFromCurrentUnit");
    }

    @Test
    public void fourFailuresWithTwoNetworksForceTheSwitchAndFailuresRetrySooner() {
        AdMediation.BANNER_AD_DISPLAY_TIME = 50;
        for (int i = 0; i < 3; i++)
            IxvaliaAds.adFailed();
        // Three failures leave the count untouched and set the refresh clock to half the display
        // time, 50 / 2 = 25 s; the fourth sets the count to 10000, which forces a switch.
        assertEquals(0, adsFromCurrentUnit());
        assertEquals(25, IxvaliaAds.secondsSinceLastAdRefresh());
        IxvaliaAds.adFailed();
        assertEquals(10000, adsFromCurrentUnit());

        // On network 1 the test expects 35 s rather than 25.
        AdMediation.CurrentAdNetwork = 1;
        IxvaliaAds.adFailed();
        assertEquals(35, IxvaliaAds.secondsSinceLastAdRefresh());

        // With one network in the cycle, four failures leave the count at 0.
        AdMediation.AdNetworksInCycle = 1;
        IxvaliaAds.nextAdNetwork();
        for (int i = 0; i < 4; i++)
            IxvaliaAds.adFailed();
        assertEquals(0, adsFromCurrentUnit());
    }

    @Test
    public void reservedSpaceKeepsAMinimumAndFollowsTheLargestBanner() {
        View banner = (View) Driver.field(IxvaliaAds.class, "googleAdView");
        // Each step is {kind, height}: the Google banner is laid out that tall, then kind 0 calls
        // reserveAdSpace and kind 1 calls checkAdHeight, each recording one reservation. For
        // example, the first step, 30 high, reserves the minimum 40, and the last, a check at
        // height 0, reserves 45.
        int[][] steps = { { 0, 30 }, { 0, 80 }, { 0, 30 }, { 0, 60 }, { 1, 50 }, { 1, 90 }, { 0, 40 }, { 1, 0 } };
        List<String> expected = new ArrayList<>();
        for (int size : new int[] { 40, 80, 80, 60, 60, 90, 40, 45 })
            expected.add("nativeReserveAdSpace(" + size + ")");
        for (int[] step : steps) {
            banner.layout(0, 0, 100, step[1]);
            if (step[0] == 0)
                IxvaliaAds.reserveAdSpace();
            else
                IxvaliaAds.checkAdHeight();
        }
        assertEquals(expected, NativeCore.calls);
    }

    @Test
    public void interstitialIsReadyOnlyWhenLoadedAndBothIntervalsPassed() {
        // Not loaded: asks for a load, which at first is not yet due.
        assertFalse(IxvaliaAds.readyForInterstitial());
        assertTrue(IxvaliaApp.myHandler.hasMessages(IxvaliaApp.LOAD_INTERSTITIAL));
        // After 211 s the load asked for at first has still not run; it only runs when the looper
        // is idled after the second ask.
        Driver.pass(211);
        assertFalse((Boolean) Driver.field(IxvaliaAds.class, "InterstitialAdReady"));
        assertFalse(IxvaliaAds.readyForInterstitial());
        Driver.idle();
        assertTrue((Boolean) Driver.field(IxvaliaAds.class, "InterstitialAdReady"));

        // Loaded, but 211 s is under the 240 s interstitial time; at 241 s it is ready.
        assertFalse(IxvaliaAds.readyForInterstitial());
        Driver.pass(30);
        assertTrue(IxvaliaAds.readyForInterstitial());
        IxvaliaAds.adLoaded();
        // A banner load restarts the other interval, so readiness drops again.
        assertFalse(IxvaliaAds.readyForInterstitial());
    }
}
