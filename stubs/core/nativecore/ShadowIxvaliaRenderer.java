// Stand-in for the native C++ core: IxvaliaRenderer's natives (see NativeCore).
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "Ixvalia.IxvaliaRenderer", isInAndroidSdk = false)
public class ShadowIxvaliaRenderer {
    @Implementation
    protected static void nativeSetOffset(int offset, int length) {
        NativeCore.call("nativeSetOffset", offset, length);
    }

    @Implementation
    protected static void nativeSetApkPath(String path) {
        NativeCore.call("nativeSetApkPath", path);
    }

    @Implementation
    protected static void nativeSetStoragePath(String path) {
        NativeCore.call("nativeSetStoragePath", path);
    }

    @Implementation
    protected static void nativeInit() {
        NativeCore.call("nativeInit");
    }

    @Implementation
    protected static void nativeDone() {
        NativeCore.call("nativeDone");
    }

    @Implementation
    protected static void nativeContextRestarted() {
        NativeCore.call("nativeContextRestarted");
    }

    @Implementation
    protected static void nativeResize(int w, int h) {
        NativeCore.call("nativeResize", w, h);
    }

    @Implementation
    protected static void nativeRender() {
        NativeCore.call("nativeRender");
    }

    @Implementation
    protected static void nativeSetNativeScreenSize(int w, int h, int dpi) {
        NativeCore.call("nativeSetNativeScreenSize", w, h, dpi);
    }
}
