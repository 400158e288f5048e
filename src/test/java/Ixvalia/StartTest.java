package Ixvalia;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the activity comes up with the GL view in its layout and the core has its UDID. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void activityComesUpWithGameViewAndUdid() {
        IxvaliaActivity activity = Robolectric.buildActivity(IxvaliaActivity.class).setup().get();

        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof IxvaliaView);
        assertTrue(NativeCore.calls.contains("nativeSetUDID(NoAndroidUDID)"));
    }
}
