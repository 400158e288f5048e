/*
 * Checks, through the calls the core records, how the renderer starts the core and paces its
 * frames, and how touches, keys and rotation-vector readings become core calls. It also checks how
 * the screen dpi is chosen and how the options menu follows the choice the core reports. Each test
 * starts the activity with Driver.start, so only calls made after start are counted, and reads
 * later slices with since.
 */
package Ixvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.List;

import nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The core's start and render loop, touch, keys, tilt and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class CoreAndInputTest {
    /**
     * A live view of the calls recorded after mark, read at once before more calls are added.
     */
    private static List<String> since(int mark) {
        return NativeCore.calls.subList(mark, NativeCore.calls.size());
    }

    @Test
    public void coreStartsAndRendersAfterTheDelays() throws Exception {
        IxvaliaActivity activity = Driver.start();
        IxvaliaRenderer renderer = Driver.view(activity).mRenderer;
        AssetFileDescriptor fd = activity.getAssets().openFd("gamedata.png");

        // Creating the surface passes, in this order, the storage path, the offset and length of
        // gamedata.png inside the APK and the APK path, then restarts the context.
        renderer.onSurfaceCreated(Driver.GL, null);
        assertEquals(List.of(
                "nativeSetStoragePath(" + Environment.getExternalStorageDirectory().getAbsolutePath() + ")",
                "nativeSetOffset(" + fd.getStartOffset() + ", " + fd.getLength() + ")",
                "nativeSetApkPath(" + activity.getApplicationInfo().sourceDir + ")",
                "nativeContextRestarted()"), NativeCore.calls);
        // The descriptor was opened only to read the offset and length expected above.
        fd.close();

        int mark = NativeCore.calls.size();
        // Only the first size change also calls nativeInit and posts GO_FULLSCREEN; the second,
        // with width and height swapped, skips init and posts SCREEN_CHANGED instead.
        renderer.onSurfaceChanged(Driver.GL, 480, 800);
        int dpi = IxvaliaApp.getDpi();
        assertEquals(List.of("nativeSetNativeScreenSize(480, 800, " + dpi + ")", "nativeInit()",
                "nativeResize(480, 800)"), since(mark));
        assertTrue(IxvaliaApp.myHandler.hasMessages(IxvaliaApp.GO_FULLSCREEN));
        assertFalse(IxvaliaApp.myHandler.hasMessages(IxvaliaApp.SCREEN_CHANGED));

        mark = NativeCore.calls.size();
        renderer.onSurfaceChanged(Driver.GL, 800, 480);
        assertEquals(List.of("nativeSetNativeScreenSize(800, 480, " + dpi + ")", "nativeResize(800, 480)"),
                since(mark));
        assertTrue(IxvaliaApp.myHandler.hasMessages(IxvaliaApp.SCREEN_CHANGED));

        // First surface: all ten delay frames are skipped, then each frame renders.
        mark = NativeCore.calls.size();
        for (int i = 0; i < 10; i++)
            renderer.onDrawFrame(Driver.GL);
        assertEquals(0, since(mark).size());
        renderer.onDrawFrame(Driver.GL);
        assertEquals(List.of("nativeRender()"), since(mark));

        // A later surface: seven frames skipped, the last three render, then the progress closes.
        renderer.onSurfaceCreated(Driver.GL, null);
        mark = NativeCore.calls.size();
        for (int i = 0; i < 7; i++)
            renderer.onDrawFrame(Driver.GL);
        assertEquals(0, since(mark).size());
        for (int i = 0; i < 3; i++)
            renderer.onDrawFrame(Driver.GL);
        assertEquals(3, since(mark).size());
        assertTrue(IxvaliaApp.myHandler.hasMessages(IxvaliaApp.CLOSE_PROGRESS));
    }

    /**
     * Builds one MotionEvent with a pointer for each (x, y) pair, the pointer ids running 0, 1 and
     * so on; both times are 0 and both precisions 1.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheFingers() {
        IxvaliaView view = Driver.view(Driver.start());
        // Pointer index 1 shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10.7f, 20.2f));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10.7f, 20.2f, 30f, 40f));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11f, 21f, 31f, 41f));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11f, 21f, 32f, 42f));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12f, 22f));

        // Coordinates reach the core cut to whole numbers: 10.7 and 20.2 become 10.0 and 20.0, not
        // 11 and 20. A move reports every finger, while a pointer-up reports only the finger that
        // left, at its last position.
        assertEquals(List.of("FingerHold(0, 10.0, 20.0)", "FingerHold(1, 30.0, 40.0)",
                "FingerMoved(0, 11.0, 21.0)", "FingerMoved(1, 31.0, 41.0)",
                "FingerRelease(1, 32.0, 42.0)", "FingerRelease(0, 12.0, 22.0)"), NativeCore.calls);
    }

    @Test
    public void keysReachTheCoreAndVolumeKeysPickTheStream() {
        IxvaliaActivity activity = Driver.start();

        KeyEvent a = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, a));
        // A key press sends the key code and the character it produces, here the code of 'a'.
        // onKeyDown returns true, so Activity's own handling is skipped.
        assertEquals(List.of("nativeKeyPressed(" + KeyEvent.KEYCODE_A + ", " + (int) 'a' + ")"), NativeCore.calls);

        // With game sound off the volume keys adjust the ringer stream; with it on, the music
        // stream.
        NativeCore.gameSoundEnabled = 0;
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(AudioManager.STREAM_RING, activity.getVolumeControlStream());
        NativeCore.gameSoundEnabled = 1;
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());

        NativeCore.calls.clear();
        // Key releases are passed on for ordinary keys and for MENU alike.
        activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(List.of("nativeKeyReleased(" + KeyEvent.KEYCODE_A + ")",
                "nativeKeyReleased(" + KeyEvent.KEYCODE_MENU + ")"), NativeCore.calls);
    }

    @Test
    public void repeatsMenuAndHomeAreLeftToAndroid() {
        // A second IxvaliaApp is used directly, next to the one the started activity holds.
        IxvaliaApp app = new IxvaliaApp();
        Driver.start();

        // A down event with repeat count 1, then MENU and HOME: each is declined with false and
        // none reaches the core.
        KeyEvent repeat = KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), 1, 1);
        assertFalse(app.onKeyDown(KeyEvent.KEYCODE_A, repeat));
        assertFalse(app.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(app.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertTrue(NativeCore.calls.isEmpty());
    }

    @Test
    public void tiltIsListenedToWhileResumedAndReachesTheCore() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadow.addSensor(rotation);
        // Motion is enabled before the activity is built, so exactly one listener is registered
        // once setup has resumed it.
        new IxvaliaApp().enableMotion();

        ActivityController<IxvaliaActivity> controller = Robolectric.buildActivity(IxvaliaActivity.class).setup();
        assertEquals(1, shadow.getListeners().size());

        // A rotation of 0.7854 rad (45 degrees) about the device's y axis is a roll of 0.5 after the fix.
        SensorEvent event = SensorEventBuilder.newBuilder(rotation,
                new float[] { 0, (float) Math.sin(0.7854 / 2), 0 }).build();
        NativeCore.calls.clear();
        shadow.sendSensorEventToListeners(event);
        // Strips the call's name and brackets and splits the two values at the comma.
        String[] xy = NativeCore.calls.get(0).replaceAll("SensorChanged\\(|\\)", "").split(", ");
        assertEquals(0.5, Float.parseFloat(xy[0]), 0.001);
        assertEquals(0.0, Float.parseFloat(xy[1]), 0.001);

        // With the display turned a quarter to landscape, the roll becomes the screen's Y.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        NativeCore.calls.clear();
        shadow.sendSensorEventToListeners(event);
        xy = NativeCore.calls.get(0).replaceAll("SensorChanged\\(|\\)", "").split(", ");
        assertEquals(0.0, Float.parseFloat(xy[0]), 0.001);
        assertEquals(-0.5, Float.parseFloat(xy[1]), 0.001);

        controller.pause();
        assertTrue(shadow.getListeners().isEmpty());
    }

    @Test
    public void dpiIsRaisedToTheDensityOnlyWhenTheAxesSumTo320() {
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // 150 + 170 = 320, so the 240 density is used; below, 150 + 200 = 350, so the dpi stays at
        // 150, the x value.
        display.setDensityDpi(240);
        display.setXdpi(150);
        display.setYdpi(170);
        Driver.start();
        assertEquals(240, IxvaliaApp.getDpi());

        display.setXdpi(150);
        display.setYdpi(200);
        Driver.start();
        assertEquals(150, IxvaliaApp.getDpi());
    }

    /**
     * Sets the core's menu choice, then prepares a fresh menu as Android would before showing it.
     */
    private static Menu prepared(IxvaliaActivity activity, int choice) {
        NativeCore.whichOptionsMenu = choice;
        Menu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void coreChoosesTheMenuAndGetsTheChosenOption() {
        IxvaliaActivity activity = Driver.start();

        // Choice 1 gives the three-item menu starting with Play, and asking again with the same
        // choice inflates nothing, even into a fresh menu. Choice 2 gives the Resume menu and 3 a
        // one-item menu. Choice 0 makes preparation return false, so no menu shows.
        Menu out = prepared(activity, 1);
        assertEquals(3, out.size());
        assertEquals("Play", out.getItem(0).getTitle().toString());
        assertEquals(0, prepared(activity, 1).size());
        assertEquals("Resume", prepared(activity, 2).getItem(0).getTitle().toString());
        assertEquals(1, prepared(activity, 3).size());
        NativeCore.whichOptionsMenu = 0;
        assertFalse(activity.onPrepareOptionsMenu(new RoboMenu(activity)));

        NativeCore.calls.clear();
        // Picking the item with id menu_option_2 sends option 2 to the core.
        activity.onOptionsItemSelected(out.findItem(R.id.menu_option_2));
        assertEquals(List.of("nativeHandleMenuOption(2)"), NativeCore.calls);
    }

    @Test
    public void aMenuSlotLeftAtMinusOneInflatesNothing() {
        IxvaliaActivity activity = Driver.start();
        // Choice 2 is prepared first so that 3 below is a change, which means an empty menu can
        // only come from the -1 slot.
        prepared(activity, 2);
        // defineMenus on a new IxvaliaApp changes the menus used by the started activity's app.
        new IxvaliaApp().defineMenus(R.menu.in_game, R.menu.out_game, -1, R.id.menu_option_0);

        NativeCore.whichOptionsMenu = 3;
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onPrepareOptionsMenu(menu));
        assertEquals(0, menu.size());
    }
}
