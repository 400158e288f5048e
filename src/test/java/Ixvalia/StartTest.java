/*
 * Builds IxvaliaActivity under Robolectric and checks what start-up leaves behind. That covers the
 * game view placed first in the layout and filling the content height, the UDID sent to the core,
 * the orientation setOrientation picks for a handset or a tablet, the immersive flag restored when
 * focus returns, and the device name built from Build fields.
 */
package Ixvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The start: the activity comes up with the GL view in its layout and the core has its UDID. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void activityComesUpWithGameViewAndUdid() {
        // No ANDROID_ID is put here, unlike in GooglePlayTest, and the core is expected to get
        // "NoAndroidUDID".
        IxvaliaActivity activity = Robolectric.buildActivity(IxvaliaActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        View game = Driver.layout(activity).getChildAt(0);
        assertTrue(game instanceof IxvaliaView);
        assertTrue(game.getHeight() > 0);
        assertEquals(content.getHeight(), game.getHeight());
        assertTrue(NativeCore.calls.contains("nativeSetUDID(NoAndroidUDID)"));
    }

    @Test
    public void handsetsAndTabletsTakeTheirOwnOrientation() {
        // With the default qualifiers the device counts as a handset and takes the first argument,
        // portrait.
        new IxvaliaApp().setOrientation("portrait", "landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Driver.start().getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletsTakeTheTabletOrientation() {
        // The "large" qualifier makes runningOnTablet true, and the second argument, landscape, is
        // used.
        new IxvaliaApp().setOrientation("portrait", "landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Driver.start().getRequestedOrientation());
        assertTrue(IxvaliaAds.runningOnTablet);
    }

    @Test
    public void focusRestoresFullScreen() {
        IxvaliaActivity activity = Driver.start();
        View decor = activity.getWindow().getDecorView();
        // Losing focus leaves the flags alone. Regaining it sets SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
        // and the mask lets other flags be set as well.
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(false);
        assertEquals(0, decor.getSystemUiVisibility());
        activity.onWindowFocusChanged(true);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Test
    public void deviceNameJoinsManufacturerAndModel() {
        // The manufacturer is capitalised and put before the model: "samsung" with "X1" gives
        // "Samsung X1". A model that already starts with the manufacturer is not doubled.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "X1");
        assertEquals("Samsung X1", new IxvaliaApp().getDeviceName());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "samsung X1");
        assertEquals("Samsung X1", new IxvaliaApp().getDeviceName());
    }
}
