/*
 * Test helpers that build IxvaliaActivity with Robolectric, run its main looper and clock, serve
 * the mediation answer over local HTTP and reach private statics and views. Tests call start
 * first. serveMediation has to run before its port goes into setAdMediation, and awaitMediation
 * after start.
 */
package Ixvalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import nativecore.NativeCore;

import org.robolectric.Robolectric;

/** Starts the activity and reaches its parts as the device and the GL thread would. */
class Driver {
    /**
     * Every GL call returns null, which suits void methods; a GL method returning a primitive
     * would throw NullPointerException on unboxing.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

    /** Starts the activity; the core's calls are then counted from there. */
    static IxvaliaActivity start() {
        // setup runs create, start and resume, and the calls those make are cleared so tests count
        // from an empty list.
        IxvaliaActivity activity = Robolectric.buildActivity(IxvaliaActivity.class).setup().get();
        NativeCore.calls.clear();
        return activity;
    }

    /**
     * Static, so the query of every request made during the run collects here in arrival order.
     */
    static final List<String> mediationQueries = new ArrayList<>();

    /**
     * Serves the mediation server's replacement answer (stubs/mediation) on 127.0.0.1, at the
     * returned address.
     */
    static HttpServer serveMediation() throws IOException {
        // Read once and sent whole, with status 200, to every request on any path.
        byte[] answer = Files.readAllBytes(Paths.get("stubs/mediation/admediation.txt"));
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            mediationQueries.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Lets the main looper run until the mediation settings have arrived. */
    static void awaitMediation() throws InterruptedException {
        // Up to 500 waits of 20 ms, about 10 s, idling each time so work posted from the download
        // runs; it returns without failing if the flag never sets.
        for (int i = 0; i < 500 && !AdMediation.AdMediationDownloaded; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves Robolectric's clock on, running what falls due. */
    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A private static field of an Ixvalia class, as the core reaches it. */
    static Object field(Class<?> owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            // Passing null as the target reads only static fields.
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
        // The GL view is the first child of the root layout, which is itself the first child of
        // the content frame.
        return (IxvaliaView) layout(activity).getChildAt(0);
    }
}
