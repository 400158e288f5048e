/*
 * Follows one activity through setup, pause, resume, stop, restart, low memory and destroy, with
 * ads, Google Play and analytics enabled. After each step it checks the native calls the core
 * received, the banner's paused and destroyed flags, the Google Play client's connection and the
 * activity that analytics records as started.
 */
package Ixvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.List;

import nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Pause, resume, stop, destroy and low memory reach the core, sounds, view, ads and Google Play. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void lifecycleReachesTheCoreAdsGooglePlayAndAnalytics() {
        IxvaliaApp caller = new IxvaliaApp();
        caller.enableGoogleAds("phone-unit", "tablet-unit");
        caller.enableGooglePlay();
        caller.enableAnalytics("UA-1");
        ActivityController<IxvaliaActivity> controller = Robolectric.buildActivity(IxvaliaActivity.class).setup();
        IxvaliaActivity activity = controller.get();
        Driver.idle();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
        AdView banner = (AdView) Driver.field(IxvaliaAds.class, "googleAdView");
        assertTrue(IxvaliaGoogle.mGoogleApiClient.isConnected());
        assertSame(activity, analytics.startedActivity);

        // Clearing the list first leaves only the pause's own call. Pause sends
        // nativeApplicationEnded() and pauses the banner, and resume unpauses it.
        NativeCore.calls.clear();
        controller.pause();
        assertEquals(List.of("nativeApplicationEnded()"), NativeCore.calls);
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);

        // Stop disconnects the client and clears the analytics activity. Start and resume connect
        // it again after idling.
        controller.pause().stop();
        assertFalse(IxvaliaGoogle.mGoogleApiClient.isConnected());
        assertNull(analytics.startedActivity);
        controller.start().resume();
        Driver.idle();
        assertTrue(IxvaliaGoogle.mGoogleApiClient.isConnected());

        // Low memory sends nativeLowMemory(). The teardown then gives two nativeApplicationEnded()
        // calls: one from pause and one more from stop or destroy.
        NativeCore.calls.clear();
        activity.onLowMemory();
        controller.pause().stop().destroy();
        assertEquals(List.of("nativeLowMemory()", "nativeApplicationEnded()", "nativeApplicationEnded()"),
                NativeCore.calls);
        // Destroy marks the banner destroyed and removes it from its parent.
        assertTrue(banner.destroyed);
        assertNull(banner.getParent());
    }
}
