/*
 * Checks the licence flow after enableLicensing. launch starts the activity, and the tests then
 * either answer through the refusal dialog or call the callback held in IxvaliaDRM's
 * mLicenseCheckerCallback directly with allow, dontAllow and applicationError. They read
 * IxvaliaDRM.Status, the GoodDexter count in "GooglePlayPrefs", the dialogs shown, the intents
 * started and the sensor listeners.
 */
package Ixvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** The licence check, which the stand-in licence server always refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    private IxvaliaActivity activity;

    @Before
    public void launch() {
        new IxvaliaApp().enableLicensing("public-key");
        activity = Driver.start();
        Driver.idle();
    }

    /**
     * Clicks and then idles, so the next dialog or started intent is read only after the click has
     * been handled.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Driver.idle();
    }

    @Test
    public void refusalShowsNotPurchasedAndVisitOpensTheStore() {
        // While the licence is refused, nothing is added to the content view.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refused).getMessage().toString().contains("not purchased"));

        // The positive button retries: a new dialog appears and Status goes back to
        // STATUS_WAITING.
        click(refused, AlertDialog.BUTTON_POSITIVE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(refused, again);
        assertEquals(IxvaliaDRM.STATUS_WAITING, IxvaliaDRM.Status);

        click(again, AlertDialog.BUTTON_NEGATIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void tiltWaitsThroughTheLicenceCheckAndStartsOnTheNextResume() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A rotation-vector sensor is added so that enableMotion has one to register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        new IxvaliaApp().enableMotion();
        ActivityController<IxvaliaActivity> controller = Robolectric.buildActivity(IxvaliaActivity.class).setup();
        // The activity is paused before the licence answer, so the listener can only come from the
        // resume that follows allow(256).
        controller.pause();

        ((LicenseCheckerCallback) Driver.field(IxvaliaDRM.class, "mLicenseCheckerCallback")).allow(256);
        Driver.idle();
        controller.resume();
        // Exactly one listener is registered.
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void loyaltyCountLetsTheGameStartThroughErrorsWhileSomeIsLeft() {
        LicenseCheckerCallback server = (LicenseCheckerCallback) Driver.field(IxvaliaDRM.class, "mLicenseCheckerCallback");
        SharedPreferences prefs = activity.getSharedPreferences("GooglePlayPrefs", 0);

        // After four allow(256) calls GoodDexter reads 3, and one dontAllow(561) brings it down to
        // 2.
        for (int i = 0; i < 4; i++)
            server.allow(256);
        assertEquals(3, prefs.getInt("GoodDexter", -1));
        server.dontAllow(561);
        assertEquals(2, prefs.getInt("GoodDexter", -1));

        // With Status reset to STATUS_WAITING, dontAllow(291) gives STATUS_GOOD and leaves the
        // count at 2.
        IxvaliaDRM.Status = IxvaliaDRM.STATUS_WAITING;
        server.dontAllow(291);
        assertEquals(IxvaliaDRM.STATUS_GOOD, IxvaliaDRM.Status);
        assertEquals(2, prefs.getInt("GoodDexter", -1));

        // Status is not reset between these calls. Two ERROR_NOT_MARKET_MANAGED errors take the
        // count from 2 to 0 and keep STATUS_GOOD. A third, with 0 left, gives STATUS_ERROR.
        IxvaliaDRM.Status = IxvaliaDRM.STATUS_WAITING;
        server.applicationError(LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED);
        server.applicationError(LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED);
        assertEquals(IxvaliaDRM.STATUS_GOOD, IxvaliaDRM.Status);
        assertEquals(0, prefs.getInt("GoodDexter", -1));
        server.applicationError(LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED);
        assertEquals(IxvaliaDRM.STATUS_ERROR, IxvaliaDRM.Status);
    }
}
