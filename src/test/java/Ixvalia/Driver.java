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

    /** A private static field of an Ixvalia class, as the core reaches it. */
    static Object field(Class<?> owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The root layout that completeSetup made. */
    static ViewGroup layout(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static IxvaliaView view(Activity activity) {
        return (IxvaliaView) layout(activity).getChildAt(0);
    }
}
