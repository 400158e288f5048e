/*
 * Runs the activity against a local HTTP server that answers the mediation request, then walks
 * banners through a full cycle by calling refreshAds and moving Robolectric's clock in 45 s steps.
 * Each test resets the mediation statics, enables the three networks and waits for the settings.
 * It then checks which banner view sits in the root layout and what space the core is asked to
 * reserve.
 */
package Ixvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import nativecore.NativeCore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Banner ads with mediation across Google, Amazon and MobFox; screen changes; location. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    private static HttpServer server;

    @BeforeClass
    public static void mediationServer() throws Exception {
        server = Driver.serveMediation();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private IxvaliaActivity activity;

    @Before
    public void launch() throws Exception {
        AdMediation.CurrentAdNetwork = 0;
        // Cleared so that awaitMediation waits for this start's download rather than returning on
        // an earlier test's flag.
        AdMediation.AdMediationDownloaded = false;
        IxvaliaApp caller = new IxvaliaApp();
        caller.enableGoogleAds("phone-unit", "tablet-unit");
        caller.enableAmazonAds("amazon-key");
        caller.enableMobFoxAds("mobfox-id");
        // Points the download at the local server's port, which the system chose when the server
        // was created.
        caller.setAdMediation("http://127.0.0.1:" + server.getAddress().getPort() + "/admediation.txt");
        activity = Driver.start();
        Driver.awaitMediation();
    }

    private static View banner(String field) {
        return (View) Driver.field(IxvaliaAds.class, field);
    }

    /**
     * Clears the recorded core calls first, so each check sees only what this refresh and the
     * queued work it triggers produced.
     */
    private void refresh() {
        NativeCore.calls.clear();
        activity.mApp.refreshAds("game");
        Driver.idle();
    }

    private static String lastCall() {
        return NativeCore.calls.get(NativeCore.calls.size() - 1);
    }

    @Test
    public void mediatedBannersLoadReserveSpaceAndCycle() {
        assertEquals("v=4", Driver.mediationQueries.get(0));
        assertEquals(45, AdMediation.BANNER_AD_DISPLAY_TIME);
        assertEquals(2, AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
        AdView google = (AdView) banner("googleAdView");
        assertSame(Driver.layout(activity), google.getParent());

        // Right after start the 45 s display time has not passed, so no request goes out; 45 s
        // later one does.
        refresh();
        assertNull(google.lastRequest);
        Driver.pass(45);
        refresh();
        assertNotNull(google.lastRequest);
        assertEquals(View.VISIBLE, google.getVisibility());
        // At least 40 before the banner is measured, then its height (50 dp).
        assertEquals(List.of("nativeReserveAdSpace(40)", "nativeReserveAdSpace(50)"), NativeCore.calls);

        // These two refreshes use up Google's limit of 2, so the next one moves to network 1; it
        // detaches the Google view and attaches Amazon's, and the reserved height stays 50.
        Driver.pass(45);
        refresh();
        Driver.pass(45);
        refresh();
        assertEquals(1, AdMediation.CurrentAdNetwork);
        assertNull(google.getParent());
        assertSame(Driver.layout(activity), banner("amazonAdView").getParent());
        assertEquals("nativeReserveAdSpace(50)", lastCall());

        // One more period moves on to network 2, and the next wraps back to 0.
        Driver.pass(45);
        refresh();
        assertEquals(2, AdMediation.CurrentAdNetwork);
        assertSame(Driver.layout(activity), banner("mobfoxAdView").getParent());
        assertEquals("nativeReserveAdSpace(50)", lastCall());

        Driver.pass(45);
        refresh();
        assertEquals(0, AdMediation.CurrentAdNetwork);

        // Four failures in a row force the switch, and a failure retries after half the time.
        for (int i = 0; i < 4; i++)
            IxvaliaAds.adFailed();
        // Half of 45 is 22.5, so 23 s is the first whole step past the shortened retry time.
        Driver.pass(23);
        refresh();
        assertEquals(1, AdMediation.CurrentAdNetwork);
    }

    @Test
    public void screenChangeRebuildsTheBannerAndLocationReachesTheNextRequest() {
        IxvaliaRenderer renderer = Driver.view(activity).mRenderer;
        View before = banner("googleAdView");
        // Swapping width and height on a second surface change posts a screen-change message.
        // Idling runs it, which builds a new Google view, detaches the old one and attaches the
        // new one without requesting an ad yet.
        renderer.onSurfaceChanged(Driver.GL, 480, 800);
        renderer.onSurfaceChanged(Driver.GL, 800, 480);
        Driver.idle();
        AdView after = (AdView) banner("googleAdView");
        assertNotSame(before, after);
        assertNull(before.getParent());
        assertSame(Driver.layout(activity), after.getParent());
        assertNull(after.lastRequest);

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        LocationManager locations = (LocationManager) activity.getBaseContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The simulated location reaches the app's location listener, and the Google request it
        // keeps is expected to carry that latitude.
        shadowOf(locations).simulateLocation(fix);
        Driver.idle();
        assertEquals(51.5, ((AdRequest) Driver.field(IxvaliaAds.class, "googleAdRequest")).location.getLatitude(), 0);
    }
}
