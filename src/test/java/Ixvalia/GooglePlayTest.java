/*
 * Checks the Google Play games wrapper and analytics inside an IxvaliaActivity built by
 * Robolectric. Each test enables the services in launch and builds the activity in start. It then
 * drives sign-in results, score and achievement strings, the leaderboard and achievement screens,
 * and screen-view hits. Outcomes are read from the wrapper's fields, the "GooglePlayPrefs"
 * preferences, the native calls listed in NativeCore.calls and the tracker's recorded hits. Every
 * test must call start, because finish pauses, stops and destroys the controller that start sets.
 */
package Ixvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Achievements;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Leaderboards;

import java.util.List;
import java.util.Map;

import nativecore.NativeCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Google Play games sign-in, scores, achievements and screens, and analytics. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    private IxvaliaActivity activity;
    private IxvaliaGoogle google;

    /**
     * The file the sign-in results write their autoConnect flag to, as the tests below show. Mode
     * 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GooglePlayPrefs", 0);
    }

    @Before
    public void launch() {
        // ANDROID_ID is set to "42" before any activity exists. The sign-in test expects it back
        // as the player id, as the name "Player 42" and as the analytics user id "Google-42".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "42");
        // The enable calls go through a fresh IxvaliaApp, yet they must reach the activity that
        // start builds later.
        IxvaliaApp caller = new IxvaliaApp();
        caller.enableGooglePlay();
        // "UA-1" comes back as the tracker's tracking id in
        // analyticsTracksSessionActivityAndScreens.
        caller.enableAnalytics("UA-1");
        caller.enableGoogleAds("phone-unit", "tablet-unit");
    }

    /**
     * Kept so that finish can take the same activity through pause, stop and destroy.
     */
    private ActivityController<IxvaliaActivity> controller;

    private void start() {
        // setup() takes the activity through create, start and resume before the test goes on.
        controller = Robolectric.buildActivity(IxvaliaActivity.class).setup();
        activity = controller.get();
        Driver.idle();
        // Calls made during start-up are cleared, so each test's list holds only the calls from
        // its own steps.
        NativeCore.calls.clear();
        // The wrapper is read from IxvaliaApp's mGoogleApi field rather than created, so the tests
        // act on the instance the activity set up.
        google = (IxvaliaGoogle) Driver.field(IxvaliaApp.class, "mGoogleApi");
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    @Test
    public void signInKeepsThePlayerAndCancelAndReconnectFollowTheUser() {
        start();
        // With autoConnect unset, the client is already connected after start-up.
        assertTrue(google.isConnected(0));
        assertEquals("42", Driver.field(IxvaliaGoogle.class, "mUserID"));
        assertEquals("Player 42", Driver.field(IxvaliaGoogle.class, "mUserName"));
        assertEquals("Google-42", IxvaliaAnalytics.appTracker.values.get("&uid"));

        // hits marks the count before the result, so the new event is read at that index rather
        // than at a fixed one.
        int hits = IxvaliaAnalytics.appTracker.sent.size();
        // A RESULT_OK sign-in result sends an event whose action is "User Sign In".
        activity.onActivityResult(IxvaliaGoogle.RC_SIGN_IN, Activity.RESULT_OK, null);
        assertEquals("User Sign In", IxvaliaAnalytics.appTracker.sent.get(hits).get("&ea"));

        // A cancelled sign-in disconnects and stores autoConnect false. The default of true in the
        // read proves the flag was written.
        activity.onActivityResult(IxvaliaGoogle.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertFalse(google.isConnected(0));
        assertFalse(prefs().getBoolean("autoConnect", true));

        // reconnectGooglePlay returns true, and after idling the client is connected and
        // autoConnect is stored true again. Here the default of false proves the write.
        IxvaliaGoogle.mGoogleApiClient.disconnect();
        assertTrue(activity.mApp.reconnectGooglePlay(0));
        Driver.idle();
        assertTrue(google.isConnected(0));
        assertTrue(prefs().getBoolean("autoConnect", false));
    }

    @Test
    public void scoresAndAchievementsArePostedAndReported() {
        start();
        // A score string is task,leaderboard,score and an achievement string is task,achievement.
        // For "7,board,1500", board holds 1500 and the core gets nativeReportScoreResult(7, 1),
        // with the task echoed back.
        assertTrue(google.postScore("7,board,1500"));
        assertTrue(google.postAchievement("3,ach"));
        assertEquals(Long.valueOf(1500), Games.Leaderboards.scores.get("board"));
        assertTrue(Games.Achievements.unlocked.contains("ach"));
        assertEquals(List.of("nativeReportScoreResult(7, 1)", "nativeReportAchievementResult(3, 1)"), NativeCore.calls);

        // While disconnected, a well-formed score still returns true, but nothing reaches the
        // leaderboard or the core.
        IxvaliaGoogle.mGoogleApiClient.disconnect();
        NativeCore.calls.clear();
        assertTrue(google.postScore("8,other,5"));
        google.postAchievement("9,other");
        assertNull(Games.Leaderboards.scores.get("other"));
        assertTrue(NativeCore.calls.isEmpty());
    }

    @Test
    public void postStringsNeedTheirPartsAndNumbers() {
        start();
        // A score needs exactly three parts and an achievement exactly two. Fewer or more parts
        // give false and make no native call.
        assertFalse(google.postScore("7,board"));
        assertFalse(google.postScore("7,board,1500,1"));
        assertFalse(google.postAchievement("3"));
        assertFalse(google.postAchievement("3,a,b"));
        assertTrue(NativeCore.calls.isEmpty());
        // The task part is parsed as a number, so "x" throws NumberFormatException instead of
        // returning false.
        assertThrows(NumberFormatException.class, () -> google.postScore("x,board,1"));
    }

    @Test
    public void screensOpenForResultAndReconnectRequiredSignsOut() {
        start();
        ShadowActivity shadow = shadowOf(activity);
        // Option 0 opens the leaderboards screen and option 2 the achievements screen, each
        // started for a result.
        assertTrue(activity.mApp.showGooglePlay(0));
        Driver.idle();
        ShadowActivity.IntentForResult board = shadow.getNextStartedActivityForResult();
        assertEquals(Leaderboards.ACTION_SHOW, board.intent.getAction());
        assertTrue(activity.mApp.showGooglePlay(2));
        Driver.idle();
        ShadowActivity.IntentForResult achievements = shadow.getNextStartedActivityForResult();
        assertEquals(Achievements.ACTION_SHOW, achievements.intent.getAction());

        // RESULT_RECONNECT_REQUIRED on that request code disconnects the client, and
        // showGooglePlay then returns false.
        activity.onActivityResult(achievements.requestCode, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(IxvaliaGoogle.mGoogleApiClient.isConnected());
        assertFalse(activity.mApp.showGooglePlay(0));
    }

    @Test
    public void autoConnectOffReportsNotConnected() {
        // autoConnect false is committed before start, so the activity already sees it when it is
        // created, and the client stays unconnected.
        prefs().edit().putBoolean("autoConnect", false).commit();
        start();
        assertFalse(IxvaliaGoogle.mGoogleApiClient.isConnected());
        // Connecting the client directly does not make isConnected(0) report true while
        // autoConnect stays false.
        IxvaliaGoogle.mGoogleApiClient.connect();
        Driver.idle();
        assertFalse(google.isConnected(0));
    }

    @Test
    public void analyticsTracksSessionActivityAndScreens() {
        start();
        Tracker tracker = IxvaliaAnalytics.appTracker;
        // The tracker takes its id from enableAnalytics, has advertising-id collection on and has
        // a 300 s session timeout.
        assertEquals("UA-1", tracker.trackingId);
        assertTrue(tracker.advertisingIdCollection);
        assertEquals(300, tracker.sessionTimeout);
        // The first hit is a screen view that carries the session control "&sc" set to "start".
        assertEquals(Map.of("&t", "screenview", "&sc", "start"), tracker.sent.get(0));
        // Analytics records the activity as started.
        assertSame(activity, GoogleAnalytics.getInstance(activity).startedActivity);

        // reportScreenName sends a screen view with the name in "&cd" and returns true. With the
        // static tracker set to null it returns false.
        assertTrue(new IxvaliaAnalytics().reportScreenName("Menu"));
        Map<String, String> view = tracker.sent.get(tracker.sent.size() - 1);
        assertEquals("Menu", view.get("&cd"));
        assertEquals("screenview", view.get("&t"));
        IxvaliaAnalytics.appTracker = null;
        assertFalse(new IxvaliaAnalytics().reportScreenName("Menu"));
    }
}
