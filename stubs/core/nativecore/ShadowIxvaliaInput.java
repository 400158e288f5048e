// Stand-in for the native C++ core: the natives of touch, tilt, dialogs, Google Play and ads
// (see NativeCore).
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class ShadowIxvaliaInput {
    @Implements(className = "Ixvalia.IxvaliaMultiTouch", isInAndroidSdk = false)
    public static class Touch {
        @Implementation
        protected static void FingerHold(int id, float x, float y) {
            // Only records the call. The float coordinates go through StringBuilder.append, so
            // FingerHold(0, 1f, 2f) is recorded as "FingerHold(0, 1.0, 2.0)".
            NativeCore.call("FingerHold", id, x, y);
        }

        @Implementation
        protected static void FingerRelease(int id, float x, float y) {
            NativeCore.call("FingerRelease", id, x, y);
        }

        @Implementation
        protected static void FingerMoved(int id, float x, float y) {
            NativeCore.call("FingerMoved", id, x, y);
        }
    }

    @Implements(className = "Ixvalia.IxvaliaMotion", isInAndroidSdk = false)
    public static class Motion {
        @Implementation
        protected static void SensorChanged(float x, float y) {
            NativeCore.call("SensorChanged", x, y);
        }
    }

    @Implements(className = "Ixvalia.IxvaliaDialog", isInAndroidSdk = false)
    public static class Dialog {
        @Implementation
        protected static void nativeGotRequesterAnswer(int answer) {
            NativeCore.call("nativeGotRequesterAnswer", answer);
        }

        @Implementation
        protected static void nativeGotTextEntry(String text) {
            NativeCore.call("nativeGotTextEntry", text);
        }
    }

    @Implements(className = "Ixvalia.IxvaliaGoogle", isInAndroidSdk = false)
    public static class Google {
        @Implementation
        protected static void nativeReportAchievementResult(int task, int type) {
            NativeCore.call("nativeReportAchievementResult", task, type);
        }

        @Implementation
        protected static void nativeReportScoreResult(int task, int type) {
            NativeCore.call("nativeReportScoreResult", task, type);
        }
    }

    @Implements(className = "Ixvalia.IxvaliaAds", isInAndroidSdk = false)
    public static class Ads {
        @Implementation
        protected static void nativeReserveAdSpace(int size) {
            NativeCore.call("nativeReserveAdSpace", size);
        }
    }
}
