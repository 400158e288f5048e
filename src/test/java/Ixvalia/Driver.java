package Ixvalia;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import nativecore.NativeCore;

import org.robolectric.Robolectric;

/** Starts the activity and reaches its parts as the device and the GL thread would. */
class Driver {
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

    /** Starts the activity; the core's calls are then counted from there. */
    static IxvaliaActivity start() {
        IxvaliaActivity activity = Robolectric.buildActivity(IxvaliaActivity.class).setup().get();
        NativeCore.calls.clear();
        return activity;
    }

    /** The root layout that completeSetup made. */
    static ViewGroup layout(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static IxvaliaView view(Activity activity) {
        return (IxvaliaView) layout(activity).getChildAt(0);
    }
}
