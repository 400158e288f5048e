// Stand-in for the native C++ core: IxvaliaApp's natives (see NativeCore).
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "Ixvalia.IxvaliaApp", isInAndroidSdk = false)
public class ShadowIxvaliaApp {
    @Implementation
    protected static void nativeHandleMenuOption(int option) {
        NativeCore.call("nativeHandleMenuOption", option);
    }

    @Implementation
    protected static int nativeCreateWhichOptionsMenu() {
        NativeCore.call("nativeCreateWhichOptionsMenu");
        // Answers with NativeCore.whichOptionsMenu, 1 (out-of-game) unless a test sets it, instead
        // of the menu the native core would choose.
        return NativeCore.whichOptionsMenu;
    }

    @Implementation
    protected static void nativeKeyPressed(int keycode, int unicodechar) {
        NativeCore.call("nativeKeyPressed", keycode, unicodechar);
    }

    @Implementation
    protected static void nativeKeyReleased(int keycode) {
        NativeCore.call("nativeKeyReleased", keycode);
    }

    @Implementation
    protected static void nativeSetUDID(String udid) {
        NativeCore.call("nativeSetUDID", udid);
    }

    @Implementation
    protected static void nativeApplicationEnded() {
        NativeCore.call("nativeApplicationEnded");
    }

    @Implementation
    protected static void nativeLowMemory() {
        NativeCore.call("nativeLowMemory");
    }

    @Implementation
    protected static int nativeGameSoundEnabled() {
        NativeCore.call("nativeGameSoundEnabled");
        // Answers with NativeCore.gameSoundEnabled, 1 (sound on) unless a test sets it, instead of
        // the native core's sound state.
        return NativeCore.gameSoundEnabled;
    }
}
