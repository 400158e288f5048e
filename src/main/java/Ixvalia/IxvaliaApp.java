/*
 * Connects an Android Activity to a native game engine. The hosting activity forwards its
 * lifecycle, key, menu and activity-result callbacks here, and this class passes them on to native
 * methods and to the helper objects for the view, sound, dialogs, motion, ads and Google Play
 * games. The configuration setters (the enable, define and set methods) must run before onCreate,
 * because onCreate and completeSetup read the static flags and ad unit strings they store. Setup
 * runs either at once in onCreate or later, when a license result is posted to myHandler. Request
 * methods store their argument in a static string and post a message code to myHandler, which does
 * the UI work on the handler's looper. All fields are static, so every instance shares one set of
 * state.
 */
package Ixvalia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * Ixvalia Java-layer Class
 * 
 * This is the root controlling class for an Android Ixvalia App
 * 
 * This is the main connecting library between Java and JNI/C++ for setting up
 * and managing a Ixvalia App on Android.
 */
public class IxvaliaApp {

    /**
     * Set in onCreate and read by nearly every other method and by the handler, so onCreate must
     * run before any of them.
     */
    private static Activity mActiv;
    private static Context mContext;
    /**
     * These helpers are created only in completeSetup and stay null until then; a null
     * mIxvaliaView is the test that setup has not run.
     */
    private static IxvaliaView mIxvaliaView = null;
    private static IxvaliaSound mIxvaliaSound = null;
    private static IxvaliaUtils mIxvaliaUtil = null;
    private static IxvaliaDialog mIxvaliaDialog = null;
    private static IxvaliaGoogle mGoogleApi = null;
    private static IxvaliaMotion mIxvaliaMotion = null;

    /**
     * Set by enableMotion; completeSetup creates the motion helper only when this is true, and
     * onPause and onResume check it too.
     */
    private static boolean mEnableMotion = false;

    /**
     * Passed to the view constructor; it stays 1 unless enableGL2 sets it to 2 before setup.
     */
    private static int GLVersion = 1;

    /**
     * Truncated from DisplayMetrics in onCreate and possibly raised there by the low-DPI fallback;
     * getDpi returns the smaller of the two.
     */
    private static int xDpi = 0;
    private static int yDpi = 0;

    /**
     * The menu selector last inflated by onCreateOptionsMenu; the start value of -1 differs from
     * every selector that leads to an inflation, so the first menu is always built.
     */
    private static int CurrentMenu = -1;

    /**
     * Pending arguments for handler messages: each is written just before its message is posted
     * and read when the handler runs it, so a second call made before the first message is handled
     * replaces the first value.
     */
    private static String NewTextEntryNeeded = "";
    private static String NewRequesterNeeded = "";
    public static String NewProgressNeeded = "";
    public static String NewRefreshAdKeywords = "";
    /**
     * Set by enableLicensing; onCreate starts licensing only when a non-empty key has been set
     * here.
     */
    public static String LicensingPublicKey = "";
    /**
     * Only "landscape", "portrait" and "sensor" are acted on in onCreate; any other value leaves
     * the activity's requested orientation unchanged.
     */
    public static String HandsetOrientation = "";
    public static String TabletOrientation = "";

    private static boolean mEnableGooglePlay = false;
    /**
     * Starts true so that the first onResume, or a license result, calls resume on the Google
     * helper; onPause sets it back to true.
     */
    private static boolean GooglePlayPaused = true;

    /**
     * Stays null unless enableAnalytics sets it, and onCreate initialises analytics only when it
     * is non-null.
     */
    private static String mAnalyticsID = null;

    /**
     * hasBannerAds is set by each of the three banner enable methods, and hasInterstitialAds by
     * enableGoogleInterstitial; together they decide what completeSetup builds and whether
     * lifecycle calls reach the ads helper.
     */
    public static boolean hasBannerAds = false;
    public static boolean hasInterstitialAds = false;
    public static String AdMobAdUnitPhones = null;
    public static String AdMobAdUnitTablets = null;
    public static String AmazonAdUnit = null;
    public static String MobFoxAdUnit = null;
    public static String GoogleInterstitialUnitPhones = null;
    public static String GoogleInterstitialUnitTablets = null;

    /**
     * Menu resource ids from defineMenus, where -1 means none; Menu_first_id is subtracted from a
     * selected item id to give the option number sent to native code.
     */
    private static int Menu_in_game = -1;
    private static int Menu_out_game = -1;
    private static int Menu_minimal = -1;
    private static int Menu_first_id = -1;

    /**
     * Created only when banner ads are enabled; onDestroy uses both to stop the location updates.
     */
    private static LocationManager locmgr = null;
    private static LocationListener onLocationChange = null;

    /**
     * Message codes for myHandler. Each is sent with sendEmptyMessage and carries no data, so the
     * handler reads its arguments from the static strings above.
     */
    protected static final int DISPLAY_TEXT_BOX = 0;
    protected static final int HIDE_TEXT_BOX = 1;
    protected static final int OPEN_REQUESTER = 2;
    protected static final int OPEN_QUIT_REQUESTER = 3;
    protected static final int OPEN_PROGRESS = 4;
    protected static final int CLOSE_PROGRESS = 5;
    protected static final int REFRESH_ADS = 6;
    protected static final int GOT_LICENSE_RESULT = 7;
    protected static final int CHECK_ADS_HEIGHT = 8;
    protected static final int SCREEN_CHANGED = 9;
    protected static final int OPEN_LEADERBOARDS = 10;
    protected static final int OPEN_ACHIEVEMENTS = 11;
    protected static final int RECONNECT_GOOGLE = 12;
    protected static final int GO_FULLSCREEN = 13;
    protected static final int SHOW_INTERSTITIAL = 14;
    protected static final int LOAD_INTERSTITIAL = 15;

    /**
     * Masks screenLayout down to its size bits and compares them with LARGE, so large and xlarge
     * screens count as tablets; for example, a normal-size screen (2) is below large (3) and
     * returns false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Must follow all configuration calls. It records the activity, applies the orientation for
     * the device class, sets fullscreen, measures the DPI, and then either starts licensing or
     * finishes setup at once.
     */
    public void onCreate(Activity Activ) {
        MandLog.dbgmsg("IxvaliaApp::onCreate()");

        mActiv = Activ;
        // The base context is used for system services and for helper initialisation in
        // completeSetup.
        mContext = Activ.getBaseContext();

        // Start Analytics
        if (mAnalyticsID != null)
            IxvaliaAnalytics.init(mActiv, mAnalyticsID);

        // The tablet result also goes to the ads helper, so ad sizing there matches the ad unit
        // chosen later in completeSetup.
        if (isTablet(mContext)) {
            MandLog.dbgmsg("IxvaliaApp: is Tablet");
            // "sensor" maps to SCREEN_ORIENTATION_UNSPECIFIED, which hands the choice back to the
            // system.
            if ("landscape".equals(TabletOrientation))
                mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if ("portrait".equals(TabletOrientation))
                mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if ("sensor".equals(TabletOrientation))
                mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            IxvaliaAds.runningOnTablet = true;
        } else {
            MandLog.dbgmsg("IxvaliaApp: is NOT Tablet");
            if ("landscape".equals(HandsetOrientation))
                mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if ("portrait".equals(HandsetOrientation))
                mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if ("sensor".equals(HandsetOrientation))
                mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            IxvaliaAds.runningOnTablet = false;
        }

        // Below KitKat, fullscreen is set with window flags. requestWindowFeature has to run
        // before setContentView, which is why it is here and not in completeSetup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mActiv.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mActiv.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // On KitKat and later, immersive system UI flags are used instead of the window flags.
        setFullScreenType();

        // Screen DPI
        DisplayMetrics dm = new DisplayMetrics();
        mActiv.getWindowManager().getDefaultDisplay().getMetrics(dm);
        xDpi = (int) dm.xdpi;
        yDpi = (int) dm.ydpi;
        int DensityDPI = 0;
        // Maps the density bucket to its nominal DPI. An unknown bucket leaves 0, which never
        // raises the DPI in the fallback below.
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                DensityDPI = 120;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                DensityDPI = 160;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                DensityDPI = 240;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                DensityDPI = 320;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                DensityDPI = 480;
                break;
            default:
                MandLog.dbgmsg("DisplayMetrics DENSITY unknown " + dm.densityDpi);
        }
        MandLog.dbgmsg("DPI: " + xDpi + "x" + yDpi + " : " + DensityDPI);
        // Any pair that sums to 320 takes this path. For example, xdpi 160 and ydpi 160 with a
        // HIGH bucket give 240, so both values are raised to 240.
        if ((xDpi + yDpi) == 320) {
            // 160x160 indicates error
            MandLog.dbgmsg("DPI seemed too low");
            if (DensityDPI > xDpi)
                xDpi = DensityDPI;
            if (DensityDPI > yDpi)
                yDpi = DensityDPI;
        }

        // Android Device
        MandLog.dbgmsg("Android Device: " + getDeviceName());
        // These model checks only add log lines; they change no setting.
        if (Build.MODEL.equals("BNTV600"))
            MandLog.dbgmsg("NOOK HD+");
        if (Build.MODEL.equals("BNTV400"))
            MandLog.dbgmsg("NOOK HD");

        // With a key set, completeSetup is deferred until GOT_LICENSE_RESULT arrives with status
        // 2. Until then the view, sound, dialog, motion and Google objects stay null, which is why
        // the lifecycle methods test mIxvaliaView and mIxvaliaMotion before using them.
        if (!"".equals(LicensingPublicKey)) {
            IxvaliaDRM.initLicensing(mContext, mActiv, LicensingPublicKey);
            MandLog.dbgmsg("Waiting for Licensing...");
        } else {
            MandLog.dbgmsg("No Licensing required...");
            completeSetup();
        }
    }

    /**
     * Static so the handler can call it. On KitKat and later it sets immersive sticky fullscreen;
     * on older versions it does nothing. It is reapplied when focus returns and on GO_FULLSCREEN,
     * because the decor view's visibility flags can be reset.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setFullScreenType() {
        // Full screen IMMERSIVE STICKY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MandLog.dbgmsg("setFullScreenType() - Setting SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
            mActiv.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Reapplies fullscreen each time the window regains focus, for example after a dialog or
     * another activity closes.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            MandLog.dbgmsg("*** onWindowFocusChanged() - Gained Focus");
            setFullScreenType();
        } else {
            MandLog.dbgmsg("*** onWindowFocusChanged() - Lost Focus");
        }
    }

    /**
     * Builds the content view and every helper object. It is static because the GOT_LICENSE_RESULT
     * case of the handler calls it when licensing was required, and onCreate calls it otherwise.
     */
    public static void completeSetup() {
        MandLog.dbgmsg("completeSetup()");

        // Create our Preview view and set it as the content of our
        // Activity
        mIxvaliaView = new IxvaliaView(mActiv, GLVersion);

        // Create the root layout
        RelativeLayout myLayout = new RelativeLayout(mActiv);
        myLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        MandLog.dbgmsg("addView");
        // The game view is added first, so any child added to the layout afterwards is drawn above
        // it.
        myLayout.addView(mIxvaliaView);

        // Add the banner Ad if required
        if (hasBannerAds) {
            // Retrieve the location manager so we can get some longitude and
            // latitude
            locmgr = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // Each location fix is passed to the ads helper; the other three callbacks only log.
            onLocationChange = new LocationListener() {
                @Override
                public void onLocationChanged(Location loc) {
                    MandLog.dbgmsg("LOC: Lat: " + loc.getLatitude() + " Long: " + loc.getLongitude());
                    IxvaliaAds.setAdsLocation(loc);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    MandLog.dbgmsg("LOC: onProviderDisabled()");
                }

                @Override
                public void onProviderEnabled(String provider) {
                    MandLog.dbgmsg("LOC: onProviderEnabled()");
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    MandLog.dbgmsg("LOC: onStatusChanged()");
                }
            };
            // Register for network location updates
            if (locmgr.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                MandLog.dbgmsg("LocationManager.NETWORK_PROVIDER: Network Available");
                // A minimum time of 0 ms and a minimum distance of 1000 metres: updates arrive
                // whenever the device has moved at least 1000 m.
                locmgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 1000, onLocationChange);
            } else {
                MandLog.dbgmsg("LocationManager.NETWORK_PROVIDER: ** NOT Available **");
            }

            MandLog.dbgmsg("waiting on location...");

            // Add the adView to it
            if (isTablet(mContext)) {
                MandLog.dbgmsg("buildAdView() for Tablets");
                // The ad unit string is chosen by device class, the same test that set
                // runningOnTablet in onCreate.
                IxvaliaAds.buildAdView(mActiv, myLayout, AdMobAdUnitTablets, AmazonAdUnit, MobFoxAdUnit);
            } else {
                MandLog.dbgmsg("buildAdView() for Phones");
                IxvaliaAds.buildAdView(mActiv, myLayout, AdMobAdUnitPhones, AmazonAdUnit, MobFoxAdUnit);
            }
        } else {
            if (!hasBannerAds && hasInterstitialAds) {
                // Go for just an interstitial
                IxvaliaAds.Interstitial_ONLY = true;
                // With only interstitials, the ads helper is marked interstitial-only and
                // REFRESH_ADS is posted, so the refresh runs once the handler gets to it.
                myHandler.sendEmptyMessage(REFRESH_ADS);
            }
        }

        // Attach the layout to our activity
        MandLog.dbgmsg("setContentView");
        // Set only after the game view and any ad views have been added to the layout.
        mActiv.setContentView(myLayout);

        // Set the UDID and route the volume keys to the music stream
        nativeSetUDID("NoAndroidUDID");
        mActiv.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Prep other bits
        MandLog.dbgmsg("Initiate sound");
        // Created in the same pass as the view, because onPause, onResume and onDestroy use the
        // sound helper whenever the view is non-null.
        mIxvaliaSound = new IxvaliaSound();
        mIxvaliaSound.initSounds(mContext);

        mIxvaliaUtil = new IxvaliaUtils();
        mIxvaliaUtil.initUtils(mContext);

        // The handler's dialog cases go through this helper, which receives the activity rather
        // than the base context.
        mIxvaliaDialog = new IxvaliaDialog();
        mIxvaliaDialog.initDialogs(mActiv);
        MandLog.dbgmsg("done...");

        // Enable Motion Events
        if (mEnableMotion) {
            MandLog.dbgmsg("Enable Motion Events...");
            mIxvaliaMotion = new IxvaliaMotion(mContext);
            if (mIxvaliaMotion == null)
                mEnableMotion = false;
        }

        // Enable Google Plus APIs
        if (mEnableGooglePlay) {
            MandLog.dbgmsg("Enable Google Plus APIs");
            // initGooglePlay receives the game view as well as the context and the activity.
            mGoogleApi = new IxvaliaGoogle();
            if (mGoogleApi != null) {
                mGoogleApi.initGooglePlay(mContext, mActiv, mIxvaliaView);
            } else {
                mEnableGooglePlay = false;
            }
        }

        // Setup interstitials
        if (isTablet(mContext)) {
            MandLog.dbgmsg("setupInterstitials() for Tablets");
            IxvaliaAds.setupInterstitials(mActiv, GoogleInterstitialUnitTablets);
        } else {
            MandLog.dbgmsg("setupInterstitials() for Phones");
            IxvaliaAds.setupInterstitials(mActiv, GoogleInterstitialUnitPhones);
        }

    }

    /**
     * Sign-in success calls connectionSuccess. Any other sign-in result reports failure and
     * disconnects. Results from the leaderboard or achievements screens are checked for a
     * reconnect request, and anything else is only logged.
     */
    public void onActivityResult(int request, int response, Intent data) {
        if (request == IxvaliaGoogle.RC_SIGN_IN) {
            if (response == Activity.RESULT_OK) {
                MandLog.dbgmsg("onActivityResult() RC_SIGN_IN = RESULT_OK");
                IxvaliaGoogle.connectionSuccess();
            } else {
                if (response == Activity.RESULT_CANCELED) {
                    // This is a user_cancelled result
                    MandLog.dbgmsg("onActivityResult() RC_SIGN_IN = RESULT_CANCELED");
                    IxvaliaGoogle.userCancelled();
                } else {
                    MandLog.dbgmsg("onActivityResult() RC_SIGN_IN = " + response);
                }
                // Any non-success needs to disconnect, otherwise we are left
                // here between states
                MandLog.dbgmsg("IxvaliaGoogle.connectionFail();");
                IxvaliaGoogle.connectionFail();

                MandLog.dbgmsg("mIxvaliaGoogle.disconnect();");
                mGoogleApi.disconnect();
            }
        } else {
            // These codes are the ones the handler passes to startActivityForResult when it opens
            // the Google Play screens.
            if (request == IxvaliaApp.RC_LEADERBOARD_UI || request == IxvaliaApp.RC_ACHIEVEMENTS_UI) {
                // This is an auto-generated leaderboard/achievement screen,
                // so should be aware of any exit condition
                MandLog.dbgmsg("onActivityResult() -- Google Play Interface = " + response);

                // On a reconnect request, the raw client, the connection state and the wrapper are
                // each disconnected or marked, in that order.
                if (response == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                    MandLog.dbgmsg(response + " = RESULT_RECONNECT_REQUIRED (User may have Signed-Out)");
                    // To disconnect we call the client's disconnect method
                    IxvaliaGoogle.mGoogleApiClient.disconnect();
                    // Mark the connection as cancelled by the user
                    IxvaliaGoogle.userCancelled();
                    // And disconnect our own wrapper

                    mGoogleApi.disconnect();

                }
            } else {
                // Unhandled out result delivered back onto Android
                MandLog.dbgmsg("WARNING: ** Unhandled onActivityResult(" + request + ", " + response + ", ...) ****");
            }
        }
    }

    /**
     * Must be called before completeSetup, the only place the Google helper is created; the later
     * null checks on mGoogleApi skip Google work otherwise.
     */
    public void enableGooglePlay() {
        MandLog.dbgmsg("IxvaliaApp::enableGooglePlay()");
        mEnableGooglePlay = true;
    }

    /**
     * Read once, in onCreate, so it must be set before that call.
     */
    public void enableAnalytics(String ID) {
        mAnalyticsID = ID;
    }

    public void enableMotion() {
        MandLog.dbgmsg("IxvaliaApp::enableMotion()");
        mEnableMotion = true;
    }

    /**
     * Motion is paused on its own flag. The engine part runs only after setup. The native side is
     * told first, sounds are paused next and the view last. Google is not disconnected here;
     * onStop does that.
     */
    public void onPause() {
        // Pause Motion
        if (mEnableMotion && mIxvaliaMotion != null)
            mIxvaliaMotion.onPause();

        // Pause everything if running
        if (!(mIxvaliaView == null)) {
            MandLog.dbgmsg("IxvaliaApp::onPause()");
            // Called on every pause, not only on destroy, so the native side must cope with a
            // later resume.
            nativeApplicationEnded();

            // Pause all the sounds
            mIxvaliaSound.pauseAllSounds(0);

            // Pause the view last
            mIxvaliaView.onPause();

            // Pause the ads
            if (hasBannerAds || hasInterstitialAds) {
                IxvaliaAds.onPause();
            }

            // Marks Google as needing a resume call on the next onResume.
            GooglePlayPaused = true;
        }
    }

    /**
     * Called whether or not an analytics ID was set.
     */
    public void onStart() {
        MandLog.dbgmsg("IxvaliaApp::onStart()");
        // Start analytics connection
        IxvaliaAnalytics.onStart();
    }

    /**
     * Android calls onPause before onStop, so GooglePlayPaused is already true here, and the next
     * onResume reconnects.
     */
    public void onStop() {
        MandLog.dbgmsg("IxvaliaApp::onStop()");
        // Stop the Google Plus services
        if (mEnableGooglePlay && mGoogleApi != null) {
            mGoogleApi.disconnect();
        }
        // Stop analytics connection
        IxvaliaAnalytics.onStop();
    }

    /**
     * The Google helper is resumed before the engine, and only when it was marked paused, so
     * repeated onResume calls do not resume it twice. Before setup both null checks skip, which
     * leaves GooglePlayPaused true for the license handler.
     */
    public void onResume() {
        if (mEnableMotion && mIxvaliaMotion != null)
            mIxvaliaMotion.onResume();

        // Start/Resume the Google Plus APIs
        if (mEnableGooglePlay && GooglePlayPaused && mGoogleApi != null) {
            mGoogleApi.resume();
            GooglePlayPaused = false;
        }

        // Resume Ixvalia Engine
        if (mIxvaliaView != null) {
            MandLog.dbgmsg("IxvaliaApp::onResume()");
            // The view is resumed before the sounds, the reverse of the pause order.
            mIxvaliaView.onResume();

            // Resume all the sounds
            mIxvaliaSound.resumeAllSounds(0);

            // Resume the ads
            if (mIxvaliaView != null && (hasBannerAds || hasInterstitialAds))
                IxvaliaAds.onResume();
        }
    }

    public void Log(String msg) {
        MandLog.dbgmsg(msg);
    }

    /**
     * Repeats the pause steps, then destroys the ads and removes the location listener. All of
     * this is guarded by the view check, since the listener only exists after completeSetup.
     */
    public void onDestroy() {
        // Stop Ixvalia Engine
        if (mIxvaliaView != null) {
            MandLog.dbgmsg("IxvaliaApp::onDestroy()");
            nativeApplicationEnded();
            mIxvaliaSound.pauseAllSounds(0);

            mIxvaliaView.onPause();

            // Destroy the ads
            if (hasBannerAds || hasInterstitialAds)
                IxvaliaAds.onDestroy();

            // Stop the location updates the banner ads asked for
            if (onLocationChange != null)
                locmgr.removeUpdates(onLocationChange);
        }

    }

    /**
     * Forwarded straight to the native side; no Java helper is freed here.
     */
    public void onLowMemory() {
        MandLog.dbgmsg("###: *** IxvaliaApp::onLowMemory() ***");
        nativeLowMemory();
    }

    // Passes key presses to the game; menu, home and volume keys are left to Android
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled: repeats return false and go to Android's default
        // handling. Menu and home return false. Volume keys pick the stream from the native sound
        // flag and then return false, so Android still changes the volume on that stream. Every
        // other key goes to native code and is consumed.
        if (event.getRepeatCount() == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_HOME:
                    return false;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (nativeGameSoundEnabled() > 0) {
                        mActiv.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    } else {
                        mActiv.setVolumeControlStream(AudioManager.STREAM_RING);
                    }
                    break;
                default:
                    nativeKeyPressed(keyCode, event.getUnicodeChar());
                    return true;
            }
        }
        return false;
    }

    /**
     * Every release is forwarded, including keys whose press was not, such as volume, menu and
     * repeats. It returns false so Android still processes the release.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        nativeKeyReleased(keyCode);
        return false;
    }

    /**
     * Resource ids for the three menus and the id of the first item; -1 leaves a menu out.
     */
    public void defineMenus(int ingame, int outgame, int minimal, int firstid) {
        Menu_in_game = ingame;
        Menu_out_game = outgame;
        Menu_minimal = minimal;
        Menu_first_id = firstid;
    }

    /**
     * The icon resource is stored on the dialog helper for use by its dialogs.
     */
    public void defineResources(int icon) {
        IxvaliaDialog.Resource_icon = icon;
    }

    /**
     * Both strings are read only in onCreate, so they must be set before it.
     */
    public void setOrientation(String handsets, String tablets) {
        HandsetOrientation = handsets;
        TabletOrientation = tablets;
    }

    /**
     * Any banner enable sets hasBannerAds, so one network is enough for completeSetup to build the
     * banner view.
     */
    public void enableGoogleAds(String AdUnitPhones, String AdUnitTablets) {
        AdMobAdUnitPhones = AdUnitPhones;
        AdMobAdUnitTablets = AdUnitTablets;
        hasBannerAds = true;
    }

    public void enableGoogleInterstitial(String AdUnitPhones, String AdUnitTablets) {
        GoogleInterstitialUnitPhones = AdUnitPhones;
        GoogleInterstitialUnitTablets = AdUnitTablets;
        hasInterstitialAds = true;
    }

    public void enableAmazonAds(String AdUnit) {
        AmazonAdUnit = AdUnit;
        hasBannerAds = true;
    }

    public void enableMobFoxAds(String AdUnit) {
        MobFoxAdUnit = AdUnit;
        hasBannerAds = true;
    }

    /**
     * Stored directly on AdMediation for the ads code to read.
     */
    public void setAdMediation(String URL) {
        AdMediation.AdMediationURL = URL;
    }

    /**
     * Stores the key that onCreate tests; a non-empty key defers completeSetup until the license
     * result arrives.
     */
    public void enableLicensing(String Key) {
        LicensingPublicKey = Key;
    }

    /**
     * Sets the logging flag that MandLog reads.
     */
    public void enableLogging() {
        MandLog.LoggingEnabled = true;
    }

    /**
     * Must precede completeSetup, where GLVersion is passed to the view.
     */
    public void enableGL2() {
        GLVersion = 2;
    }

    /**
     * Native code picks the menu: 0 means none, so it returns false; 1 is out-of-game, 2 in-game
     * and 3 minimal. The menu is rebuilt only when the selector changes, so asking for 2 twice
     * inflates once. Any other value clears the menu, inflates nothing and still returns true.
     */
    public boolean onCreateOptionsMenu(Activity Activ, Menu menu) {
        MandLog.dbgmsg("onCreateOptionsMenu ***");

        // Get from C code if any menu is needed
        int which = nativeCreateWhichOptionsMenu();
        MandLog.dbgmsg("which = " + which);

        if (which == 0) {
            // If the game has said it is not using Options Menus, return
            // immediately
            return false;
        }

        // Only recreate the menu if a new menu is needed
        if (CurrentMenu != which) {
            menu.clear();

            MenuInflater inflater = Activ.getMenuInflater();
            MandLog.dbgmsg("Menu Needed " + which);
            if (which == 1 && Menu_out_game != -1) {
                inflater.inflate(Menu_out_game, menu);
            }
            if (which == 2 && Menu_in_game != -1) {
                inflater.inflate(Menu_in_game, menu);
            }
            if (which == 3 && Menu_minimal != -1) {
                inflater.inflate(Menu_minimal, menu);
            }

            // Record current menu
            CurrentMenu = which;
        }

        return true;
    }

    /**
     * Item ids are turned into option numbers by subtraction: with a first id of 1000, item 1003
     * sends option 3. It returns true even when Menu_first_id is -1 and nothing is sent.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu clicks in C
        if (Menu_first_id != -1) {
            int option = item.getItemId() - Menu_first_id;
            MandLog.dbgmsg("MenuItem " + option);
            nativeHandleMenuOption(option);
        }
        return true;
    }

    // Handling UI
    public static Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mActiv.isFinishing())
                return;

            switch (msg.what) {
            // Launch a pop-up to request text entry
                case DISPLAY_TEXT_BOX:
                    MandLog.dbgmsg("handleMessage [ DISPLAY_TEXT_BOX ] = '" + NewTextEntryNeeded
                            + "'");
                    // The title and prompt are fixed; only the third argument comes from the
                    // stored request.
                    IxvaliaDialog.openNameRequester("New High Score!", "Enter your name",
                            NewTextEntryNeeded);
                    break;
                case OPEN_REQUESTER:
                    // The quit flag on the dialog helper is cleared first, even when no requester
                    // text is pending.
                    IxvaliaDialog.QuitRequester = false;
                    if (!"".equals(NewRequesterNeeded)) {
                        // If there is a new requester needed, pull out the
                        // formatted parameters
                        String requesterArray[] = NewRequesterNeeded.split("\\|");
                        if (requesterArray.length == 4) // Requires 4 parameters
                            IxvaliaDialog.openAlertRequester(requesterArray[0],
                                    requesterArray[1], requesterArray[2], requesterArray[3]);
                    }
                    break;

                case OPEN_QUIT_REQUESTER:
                    // This is used to quit the game
                    mActiv.moveTaskToBack(true);
                    break;

                    // Set the progress dialog via split string
                case OPEN_PROGRESS:
                    MandLog.dbgmsg("********** >>>> OPEN_PROGRESS");
                    // "Loading" gives one part, so the title is empty. "Please wait|Loading" gives
                    // a title and a message. "a|b|c" gives three parts, which opens a dialog with
                    // empty title and message.
                    String progressArray[] = NewProgressNeeded.split("\\|");
                    switch (progressArray.length) {
                    // Only a message, no title
                        case 1:
                            IxvaliaDialog.openProgressDialog("", progressArray[0]);
                            break;
                        // Title and message
                        case 2:
                            IxvaliaDialog
                                    .openProgressDialog(progressArray[0], progressArray[1]);
                            break;
                        default:
                            // Anything else, write nothing
                            IxvaliaDialog.openProgressDialog("", "");
                            break;
                    }
                    break;

                case CLOSE_PROGRESS:
                    IxvaliaDialog.closeProgressDialog();
                    break;

                case CHECK_ADS_HEIGHT:
                    MandLog.dbgmsg("handleMessage [ CHECK_ADS_SIZE ]");
                    IxvaliaAds.checkAdHeight();
                    break;

                case REFRESH_ADS:
                    MandLog.dbgmsg("handleMessage REFRESH_ADS");
                    IxvaliaAds.refreshAds(NewRefreshAdKeywords);
                    break;

                case GOT_LICENSE_RESULT:
                    MandLog.dbgmsg("Got Licence Result: " + IxvaliaDRM.Status);
                    // Status 2 means the app is licensed
                    if (IxvaliaDRM.Status == 2) {
                        // onResume skips Google while mGoogleApi is null, which leaves
                        // GooglePlayPaused true. So the resume that onResume would have done is
                        // done here, right after setup creates the helper.
                        completeSetup();
                        if (mEnableGooglePlay == true && GooglePlayPaused == true
                                && mGoogleApi != null) {
                            mGoogleApi.resume();
                            GooglePlayPaused = false;
                        }
                    } else {
                        // Launch Market to buy the app
                        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + mActiv.getPackageName()));
                        mActiv.startActivity(marketIntent);
                        mActiv.finish();
                    }
                    break;

                case SCREEN_CHANGED:
                    // If supplied with a banner Ad (Google/Amazon/MobFox)
                    if (hasBannerAds && !IxvaliaAds.BannerAdsDisabled) {
                        MandLog.dbgmsg("handleMessage SCREEN_CHANGED");
                        IxvaliaAds.resizeAds(false);
                    }
                    break;

                case OPEN_LEADERBOARDS:
                    MandLog.dbgmsg("handleMessage [ OPEN_LEADERBOARDS ]");
                    // Connection is checked again here, since it can change between showGooglePlay
                    // posting the message and the handler running it; the request code routes the
                    // result back to onActivityResult.
                    if (mGoogleApi != null && mGoogleApi.isConnected(0)) {
                        mActiv.startActivityForResult(Games.Leaderboards
                                .getAllLeaderboardsIntent(IxvaliaGoogle.mGoogleApiClient),
                                RC_LEADERBOARD_UI);
                    }
                    break;

                case OPEN_ACHIEVEMENTS:
                    MandLog.dbgmsg("handleMessage [ OPEN_ACHIEVEMENTS ]");
                    if (mGoogleApi != null && mGoogleApi.isConnected(0)) {
                        mActiv.startActivityForResult(Games.Achievements
                                .getAchievementsIntent(IxvaliaGoogle.mGoogleApiClient),
                                RC_ACHIEVEMENTS_UI);
                    }
                    break;

                case RECONNECT_GOOGLE:
                    MandLog.dbgmsg("handleMessage [ RECONNECT_COOGLE ]");
                    // Sent only by reconnectGooglePlay, after it has found the helper
                    // disconnected.
                    IxvaliaGoogle.userConnect();
                    break;

                case GO_FULLSCREEN:
                    MandLog.dbgmsg("handleMessage GO_FULLSCREEN");
                    setFullScreenType();
                    break;

                case SHOW_INTERSTITIAL:
                    MandLog.dbgmsg("handleMessage SHOW_INTERSTITIAL");
                    // Passes the keywords stored by the last refreshAds call that had banner ads,
                    // since only that path updates NewRefreshAdKeywords.
                    IxvaliaAds.showInterstitial(NewRefreshAdKeywords);
                    break;

                case LOAD_INTERSTITIAL:
                    MandLog.dbgmsg("handleMessage LOAD_INTERSTITIAL");
                    IxvaliaAds.loadInterstitial();
                    break;

                default:
                    break;
            }
        }
    };

    // Allows a menu to setup and ask for the game text input
    public boolean OpenEditText(String Reason) {
        // Returns true at once; the dialog opens later on the handler's looper.
        MandLog.dbgmsg("OpenEditText: " + Reason);
        NewTextEntryNeeded = Reason;
        myHandler.sendEmptyMessage(DISPLAY_TEXT_BOX);
        return true;
    }

    // Quits the game by sending the app to the background
    public boolean QuitGameRequester(String Reason) {
        // Writes the same pending string as OpenRequester, so a requester not yet shown has its
        // text replaced.
        MandLog.dbgmsg("QuitGameRequester: " + Reason);
        NewRequesterNeeded = Reason;
        myHandler.sendEmptyMessage(OPEN_QUIT_REQUESTER);
        return true;
    }

    // Allows a menu to setup and ask for the game Requester input
    public boolean OpenRequester(String Reason) {
        // Expects four pipe-separated fields; see the OPEN_REQUESTER case for how other counts are
        // handled.
        MandLog.dbgmsg("OpenRequester: " + Reason);
        NewRequesterNeeded = Reason;
        myHandler.sendEmptyMessage(OPEN_REQUESTER);
        return true;
    }

    // Display debug output messages generated within the JNI
    public boolean DebugOutput(String Reason) {
        // Always returns true after logging, so native callers have nothing to check.
        MandLog.dbgmsg(Reason);
        return true;
    }

    // openProgressDialog
    public boolean openProgressDialog(String Reason) {
        MandLog.dbgmsg("App:openProgressDialog: " + Reason);
        // The reason is either "message" or "title|message"; the handler splits it.
        NewProgressNeeded = Reason;
        myHandler.sendEmptyMessage(OPEN_PROGRESS);
        return true;
    }

    // closeProgressDialog
    public boolean closeProgressDialog(String Reason) {
        // The reason is only logged; the close message carries no data.
        MandLog.dbgmsg("App:closeProgressDialog: " + Reason);
        myHandler.sendEmptyMessage(CLOSE_PROGRESS);
        return true;
    }

    // refresh Google Ads
    public boolean refreshAds(String Keywords) {
        // Always load the interstitial if present
        if (hasInterstitialAds == true)
            myHandler.sendEmptyMessage(LOAD_INTERSTITIAL);

        // Only load the banner ads if present
        if (hasBannerAds == false) {
            MandLog.dbgmsg("refreshAds() - Banner ads are disabled");
        } else {
            NewRefreshAdKeywords = Keywords;
            myHandler.sendEmptyMessage(REFRESH_ADS);
        }
        return true;
    }

    // show Ready Google interstitial
    public boolean showInterstitial(String IgnoredString) {
        // Readiness is checked on the calling thread, and the return value tells the caller
        // whether a show was posted; the string argument is not used.
        if (IxvaliaAds.readyForInterstitial()) {
            MandLog.dbgmsg("refreshInterstitial");
            myHandler.sendEmptyMessage(SHOW_INTERSTITIAL);
            return true;
        }
        MandLog.dbgmsg("showInterstitial - not ready");
        return false;
    }

    /**
     * Request codes passed with startActivityForResult in the handler and matched in
     * onActivityResult.
     */
    private static final int RC_LEADERBOARD_UI = 30303;
    private static final int RC_ACHIEVEMENTS_UI = 40404;

    /**
     * Enable Interstitial Only if true - where there are still Banner Ads
     * available, this makes them disappear as if no Ads were available
     */
    public boolean setInterstitialMode(int TinyBool) {
        MandLog.dbgmsg("SetInterstitialMode(" + TinyBool + ") for future Ads...");
        // A zero argument with banner ads turns interstitial-only off. Any nonzero value, or zero
        // without banners, turns it on only if interstitials exist, and otherwise leaves it
        // unchanged. For example, 1 with no interstitials only logs. REFRESH_ADS is posted in
        // every case, and the resulting flag is returned.
        if (TinyBool == 0 && hasBannerAds == true) {
            IxvaliaAds.Interstitial_ONLY = false;
        } else {
            if (hasInterstitialAds) {
                IxvaliaAds.Interstitial_ONLY = true;
                if (TinyBool == 0)
                    MandLog.dbgmsg("SetInterstitialMode(" + TinyBool
                            + ") ignored since there are no Banner Ads");
            } else {
                MandLog.dbgmsg("SetInterstitialMode(" + TinyBool
                        + ") pointless since there are no Interstitial Ads");
            }
        }
        // Always call this to get the first message through
        myHandler.sendEmptyMessage(REFRESH_ADS);
        return IxvaliaAds.Interstitial_ONLY;
    }

    // Show Google Play
    public boolean showGooglePlay(int Page) {
        // Page 0 opens leaderboards and any other value opens achievements; true means a message
        // was posted, not that a screen opened.
        if (mEnableGooglePlay == true && mGoogleApi.isConnected(0)) {
            MandLog.dbgmsg("showGooglePlay() - showing Google Play (Page:" + Page + ")");
            if (Page == 0)
                myHandler.sendEmptyMessage(OPEN_LEADERBOARDS);
            else
                myHandler.sendEmptyMessage(OPEN_ACHIEVEMENTS);
            return true;
        }
        MandLog.dbgmsg("showGooglePlay() - not available");
        return false;
    }

    // Reconnect to Google Play
    public boolean reconnectGooglePlay(int Dummy) {
        // Posts a reconnect only when Google is enabled, the helper exists and it is not
        // connected; the argument is unused.
        if (mEnableGooglePlay == true && mGoogleApi != null
                && !mGoogleApi.isConnected(0)) {
            MandLog.dbgmsg("reconnectGooglePlay() - User wants to connect to Google Play");
            myHandler.sendEmptyMessage(RECONNECT_GOOGLE);
            return true;
        }
        MandLog.dbgmsg("reconnectGooglePlay() - not available");
        return false;
    }

    public static int getDpi() {
        // Returns the smaller axis, so 320 by 318 returns 318.
        return (xDpi < yDpi ? xDpi : yDpi);
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. Manufacturer "acme" with model "acme X1" gives "Acme X1",
        // and with model "X1" it gives "Acme X1" by joining the two.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        // Null or empty input gives ""; otherwise only the first character is upper-cased and the
        // rest is kept.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Implemented on the native side through JNI; each one is called only from the Java callbacks
     * above.
     */
    private static native void nativeHandleMenuOption(int option);

    /**
     * Returns the menu selector that onCreateOptionsMenu maps to a resource, with 0 meaning no
     * menu.
     */
    private static native int nativeCreateWhichOptionsMenu();

    private static native void nativeKeyPressed(int keycode, int unicodechar);

    private static native void nativeKeyReleased(int keycode);

    private static native void nativeSetUDID(String UDID);

    /**
     * Called from both onPause and onDestroy.
     */
    private static native void nativeApplicationEnded();

    private static native void nativeLowMemory();

    /**
     * A result above zero routes the volume keys to the music stream; any other result routes them
     * to the ring stream.
     */
    private static native int nativeGameSoundEnabled();
}
