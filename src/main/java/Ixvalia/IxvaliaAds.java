package Ixvalia;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.adsdk.sdk.AdManager;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class IxvaliaAds {
	//--------------------------------------------------------------
	//
	//  Management of Ad Display for the IxvaliaApp framework.
	//  Ad systems: 0 = Google, 1 = Amazon, 2 = MobFox.
	//
  private static AdView         googleAdView    = null;
  /**
   * Built by updateGoogleAdRequest; every Google loadAd call reuses this object until the location
   * is updated.
   */
  private static AdRequest      googleAdRequest = null;
  private static AdListener     googleAdListener= null;

  /**
   * Amazon banner view, its targeting options (geolocation on) passed to each loadAd, and its
   * listener.
   */
  private static AdLayout       amazonAdView    = null;
  private static AdTargetingOptions   amazonAdRequest = null;
  private static AmazonAdListener     amazonAdListener= null;

  /**
   * MobFox banner view; this class never calls a load method on it and only handles construction,
   * listener, visibility and removal.
   */
  private static com.adsdk.sdk.banner.AdView    mobfoxAdView = null;
  private static com.adsdk.sdk.AdListener       mobfoxAdListener = null;
  private static AdManager                      mManager = null;

  /**
   * Set by buildAdView or setupInterstitials; isPortrait, canFit and every banner constructor
   * dereference it, so one of those must run first.
   */
  private static Activity       myActivity = null;
  private static RelativeLayout ParentLayout = null;  // Layout the ad views are added to
  /**
   * Uptime seconds of the last banner request; refreshAds measures its throttle from here, and
   * adFailed moves it backwards to shorten the wait.
   */
  private static long           TimeOfLastAdRefresh = 0;
  /**
   * Uptime seconds of the last successful banner load, also seeded by setupInterstitials; it keeps
   * interstitials from following a fresh banner too closely.
   */
  private static long           TimeOfLastAdDisplay = 0;

  /**
   * Pixel height last handed to nativeReserveAdSpace; rebuildAdView resets both sizes to zero for
   * each new view.
   */
  private static int            AdReservedSize = 0;
  /**
   * Tallest reservation since the last rebuild; the fallback path keeps at least half of it.
   */
  private static int            LargestAdSize  = 0;

  /**
   * Successful loads from the current network, compared with that network's limit in refreshAds;
   * adFailed sets it to 10000 to force a switch, and refreshAds halves it when banners come back.
   */
  private static long           NumberOfAdsFromCurrentUnit = 0;

  // Exposed Interface!
  public static boolean         runningOnTablet = false;

  /**
   * True only after buildAdView; resizeAds, checkAdHeight, setAdsLocation and refreshAds all do
   * nothing banner-related while it is false.
   */
  public static boolean         BannerAdsPossible = false;
  /**
   * Set by deleteAdBanners and cleared when a view is rebuilt; refreshAds reads true as the signal
   * to rebuild before requesting.
   */
  public static boolean         BannerAdsDisabled = false;
  /**
   * Never assigned in this class; while true, refreshAds removes banners and reserves no space,
   * and resizeAds only deletes.
   */
  public static boolean         Interstitial_ONLY = false;

  private static PublisherInterstitialAd   mInterstitialAd = null;
  /**
   * Requested stays true from loadAd until a listener callback; Ready stays true from onAdLoaded
   * until close or failure. loadInterstitial starts no new load while either is set.
   */
  private static boolean        InterstitialAdRequested = false;
  private static boolean        InterstitialAdsEnabled  = false;
  private static boolean        InterstitialAdReady     = false;
  /**
   * Uptime seconds of the last interstitial shown or closed, seeded at setup so the first one
   * waits a full interval.
   */
  private static long           TimeOfLastInterstitial  = 0;

  /**
   * Built once in setupInterstitials and reused for every interstitial load.
   */
  private static PublisherAdRequest     mInterstitialRequest = null;


// Check ad system AMAZON, GOOGLE or MOBFOX.
  public static boolean isCurrentAdSystem(int AdSystemType)
  {
    return (AdMediation.CurrentAdNetwork == AdSystemType);
  }

// Check active ad system AMAZON, GOOGLE or MOBFOX.
  public static boolean isActiveAdSystem(int AdSystemType)
  {
    // A network counts as active only if it is the current one and its banner view exists; callers
    // check this before touching the view, which avoids dereferencing a null field.
    return (
        ((AdSystemType == AdMediation.AD_SYSTEM_GOOGLE)
                            && isCurrentAdSystem(AdSystemType)
                            && (googleAdView != null))
      ||
        ((AdSystemType == AdMediation.AD_SYSTEM_AMAZON)
                            && isCurrentAdSystem(AdSystemType)
                            && (amazonAdView != null))
      ||
        ((AdSystemType == AdMediation.AD_SYSTEM_MOBFOX)
                            && isCurrentAdSystem(AdSystemType)
                            && (mobfoxAdView != null))
      );
  }

// Cycle to the next CurrentAdNetwork:
//        Only cycles when AdNetworksInCycle >= 2
//        Does NOT check AD_SYSTEM supported.
//
  public static void cycleAdNetwork()
  {
    // The failure count resets even when no cycling happens, so a single-network setup still
    // starts counting failures again.
    AdMediation.FailCount = 0;
    if (AdMediation.AdNetworksInCycle >= 2)
    {
      // Steps forward and wraps back to Google; if AD_SYSTEM_COUNT is 3, network 2 steps to 3 and
      // wraps to 0.
      AdMediation.CurrentAdNetwork++;
      if (AdMediation.CurrentAdNetwork >= AdMediation.AD_SYSTEM_COUNT)
        AdMediation.CurrentAdNetwork = AdMediation.AD_SYSTEM_GOOGLE;
    }
  }

// Find the next usable CurrentAdNetwork
  public static void nextAdNetwork()
  {
    // Each new network starts counting toward its own limit from zero; the reset is repeated after
    // the skips below.
    NumberOfAdsFromCurrentUnit = 0;
    if (AdMediation.AdNetworksInCycle >= 2)
    {
      // Each check below skips at most one step forward, and the checks run in Amazon, MobFox,
      // Google order. For example, starting at Google (0) the cycle gives Amazon (1); in landscape
      // it skips to MobFox (2); if MobFox is unwanted it wraps to Google (0), which is checked
      // last.
      cycleAdNetwork();

// If AdSystem is Amazon_adsystem, but:
      if (AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_AMAZON)
      {
// Skip Amazon ads in landscape mode.
        if (!isPortrait())
        {
          // nextAdNetwork never lands on Amazon in landscape; refreshAds locks phones to portrait
          // when banners return.
          MandLog.dbgmsg("Landscape mode = Skip Amazon Ads.");
          cycleAdNetwork();
        }
        else
        if (AdMediation.amazonPublisherID == null || AdMediation.AD_SYSTEM_AMAZON_LIMIT < 1)
        {
          MandLog.dbgmsg("No Amazon ads wanted = Skip Amazon Ads.");
          cycleAdNetwork();
        }
      }

// MobFox Ads allowed?
      if (AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_MOBFOX)
      {
        if (AdMediation.mobfoxPublisherID == null || AdMediation.AD_SYSTEM_MOBFOX_LIMIT < 1)
        {
          MandLog.dbgmsg("No MobFox ads wanted = Skip MobFox Ads.");
          cycleAdNetwork();
        }
      }

// Google Ads allowed?
      if (AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_GOOGLE)
      {
        if (AdMediation.googlePublisherID == null || AdMediation.AD_SYSTEM_GOOGLE_LIMIT < 1)
        {
          MandLog.dbgmsg("No MobFox ads wanted = Skip MobFox Ads.");
          cycleAdNetwork();
        }
      }

      MandLog.dbgmsg("nextAdNetwork = "+ AdMediation.CurrentAdNetwork);
      NumberOfAdsFromCurrentUnit = 0;
    }
  }

// Return the ORIENTATION of the current activity.
  public static boolean isPortrait()
  {
    // Any orientation other than portrait, including an undefined one, counts as not portrait.
    return (myActivity.getResources().getConfiguration().orientation
             == Configuration.ORIENTATION_PORTRAIT);
  }

// This scales the DP (density independent pixels)
// to the REAL screen size of the device:
//    Can only be tested on real devices (not the emulator)
//
  protected static boolean canFit(int DPsize)
  {
      // Converts the dp width to device pixels using the display density; 320 dp at density 2.0
      // gives 640 px, and the result is whether the screen is at least that many pixels wide.
      int checkSizeInPixels = (int)
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
              DPsize, myActivity.getResources().getDisplayMetrics());

      DisplayMetrics dm = myActivity.getResources().getDisplayMetrics();
      if (dm.widthPixels >= checkSizeInPixels)
          return true;

      return false;
  }

  /**
   * Replaces googleAdRequest; the change applies to the next loadAd call only, not to an ad
   * already on screen.
   */
  public static void updateGoogleAdRequest(Location loc)
  {
    // Both branches register the same test devices, and a null location builds a request without
    // one; the only difference is setLocation.
    if (loc == null)
    {
      googleAdRequest = new AdRequest.Builder()
                                              .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                              .addTestDevice("D3BFCC71E5D71ACF2F0047EE95A764D9")
                                              .addTestDevice("B1EC19A9FF77F9241D64FE96BDA54E93")
                                              .addTestDevice("96EE0F0E25FD074B508E3F9692AF95AA")
                                              .addTestDevice("B42917FC363BE05F3EBBBC8637446079")
                                              .addTestDevice("93064301C1072FDAD19BE9746C32CE86")
                                              .addTestDevice("BAB20AB3F2E3939FFA752A5F6F41FFC7")
                                              .addTestDevice("240312725A37A2038289DDA4EEC63DA7")
                                              .addTestDevice("0B79130E8F6B395FEED9B84C45E4B10A")
                                              .build();
    }
    else
    {
      googleAdRequest = new AdRequest.Builder()
                                              .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                              .addTestDevice("D3BFCC71E5D71ACF2F0047EE95A764D9")
                                              .addTestDevice("B1EC19A9FF77F9241D64FE96BDA54E93")
                                              .addTestDevice("96EE0F0E25FD074B508E3F9692AF95AA")
                                              .addTestDevice("B42917FC363BE05F3EBBBC8637446079")
                                              .addTestDevice("93064301C1072FDAD19BE9746C32CE86")
                                              .addTestDevice("BAB20AB3F2E3939FFA752A5F6F41FFC7")
                                              .addTestDevice("240312725A37A2038289DDA4EEC63DA7")
                                              .addTestDevice("0B79130E8F6B395FEED9B84C45E4B10A")
                                              .setLocation(loc)
                                              .build();
    }
  }


  /**
   * Must be called before refreshAds, resizeAds, reserveAdSpace or checkAdHeight, since they rely
   * on myActivity and ParentLayout set here. It always returns true.
   */
  public static boolean buildAdView(Activity Activ, RelativeLayout layout,
                                    String GooglePubID, String AmazonPubID, String MobFoxPubID)
  {
    myActivity = Activ;
    ParentLayout = layout;

// Save off the Publisher ID's
    AdMediation.googlePublisherID = GooglePubID;
    AdMediation.amazonPublisherID = AmazonPubID;
    AdMediation.mobfoxPublisherID = MobFoxPubID;
    // The count starts from zero so a repeated call doesn't add to an old count; cycleAdNetwork
    // and nextAdNetwork switch networks only when it is 2 or more.
    AdMediation.AdNetworksInCycle = 0;

// How many Ads are being cycled through?
    if (AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) AdMediation.AdNetworksInCycle++;
    if (AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_AMAZON)) AdMediation.AdNetworksInCycle++;
    if (AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_MOBFOX)) AdMediation.AdNetworksInCycle++;
    MandLog.dbgmsg("AdNetworksInCycle: "+ AdMediation.AdNetworksInCycle);


/**
 * Fetch the Ad Mediation Settings
 */
// If Google is NOT contributing ANY ads, then force Amazon!
    if (AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_GOOGLE))
    {
      // Mediation settings are fetched only when Google is supported; the URL gets a v=4 query
      // parameter appended.
      if (AdMediation.AdMediationURL != null)
      {
        String AdURL =  AdMediation.AdMediationURL;
        AdURL += "?v=4";
        MandLog.dbgmsg("Fetch Ad Mediation Settings: " + AdURL );

        DownloadWebPageTask task = new DownloadWebPageTask();
        task.execute( new String[] { AdURL } );

      }
      else MandLog.dbgmsg("AdMediationURL missing ("+
                     AdMediation.AdMediationURL +") - no mediation.");
      }
      else
      {
        MandLog.dbgmsg("AD_SYSTEM_GOOGLE not defined - no AdMob ads - Force Amazon.");
   	    // Without Google, Amazon becomes the starting network and its limit is raised to 1000, so
   	    // refreshAds stays on Amazon for a long run.
   	    AdMediation.CurrentAdNetwork = AdMediation.AD_SYSTEM_AMAZON;
        AdMediation.AD_SYSTEM_AMAZON_LIMIT = 1000;
      }

      //-----------------------------------------------------------
      // BEGIN SETUP THE GOOGLE ads
      //    googleAdListener, googleAdRequest
      if (AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_GOOGLE))
      {
        MandLog.dbgmsg("SETUP Google Ads: " + GooglePubID);
        // The first request has no location; setAdsLocation can replace it once the Google view is
        // active.
        updateGoogleAdRequest(null);

        googleAdListener = new AdListener() {
          @Override
          public void onAdLoaded() {
            MandLog.dbgmsg("AdMob AdListener - onAdLoaded()");
            // A load first counts toward the network limit and resets failures, then shows the
            // view and reserves its height.
            IxvaliaAds.adLoaded();
            IxvaliaAds.reserveAdSpace();
          }
          @Override
          public void onAdFailedToLoad(int errorCode) {
            MandLog.dbgmsg("AdMob AdListener - onAdFailedToLoad()");
            // Failures feed the retry timing and the forced switch in adFailed.
            IxvaliaAds.adFailed();
          }
          @Override
          public void onAdOpened() {
            MandLog.dbgmsg("AdMob AdListener - onAdOpened()");
          }
          @Override
          public void onAdClosed() {
            MandLog.dbgmsg("AdMob AdListener - onAdClosed()");
          }
          @Override
          public void onAdLeftApplication() {
            MandLog.dbgmsg("AdMob AdListener - onAdLeftApplication()");
          }
        };
      }

      //-----------------------------------------------------------
      // BEGIN SETUP THE Amazon ads
      //    amazonAdListener, amazonAdRequest
      if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_AMAZON))
      {
        MandLog.dbgmsg("SETUP Amazon Ads: " + AdMediation.amazonPublisherID);
        amazonAdRequest = new AdTargetingOptions().enableGeoLocation(true);

        // Logging and test mode are off, and the app key is the stored Amazon publisher ID.
        AdRegistration.enableLogging(false);
        AdRegistration.enableTesting(false);
        AdRegistration.setAppKey(AdMediation.amazonPublisherID);
        amazonAdListener = new AmazonAdListener();
      }

      //-----------------------------------------------------------
      // BEGIN SETUP THE MobFox ads
      //    mobfoxAdListener, mManager
      if (AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_MOBFOX))
      {
        MandLog.dbgmsg("SETUP MobFox Ads: " + AdMediation.mobfoxPublisherID);
        mManager = new AdManager(myActivity,
            "http://my.mobfox.com/vrequest.php",
                                        AdMediation.mobfoxPublisherID, true);
  	    mobfoxAdListener = new MobFoxAdListener();
  	    }

      //-----------------------------------------------------------
      // Construct the (first) AdView
      MandLog.dbgmsg("rebuildAdView()");
      // Builds a view only for CurrentAdNetwork and requests no ad; the first refreshAds past the
      // throttle does that.
      rebuildAdView();
      // From here on the banner methods are live, and the view just built is treated as enabled.
      BannerAdsPossible = true;
      BannerAdsDisabled = false;

      return true;
  }


//-------------------------------------------------------------
// Setup the GoogleInterstitial Ads object...
// create the mInterstitialAd
  public static void setupInterstitials(Activity Activ, String GoogleInterstitialAdID)
  {
    myActivity = Activ;
    // A null or empty ID leaves interstitials disabled; loadInterstitial then does nothing and
    // showInterstitial returns false.
    if (GoogleInterstitialAdID != null && !GoogleInterstitialAdID.isEmpty())
    {
      AdMediation.googleInterstitialID = GoogleInterstitialAdID;
      mInterstitialAd = new PublisherInterstitialAd(myActivity);
      mInterstitialAd.setAdUnitId(AdMediation.googleInterstitialID);

      mInterstitialRequest = new PublisherAdRequest.Builder().addTestDevice("D3BFCC71E5D71ACF2F0047EE95A764D9")
                                  .addTestDevice("B1EC19A9FF77F9241D64FE96BDA54E93")
                                  .addTestDevice("240312725A37A2038289DDA4EEC63DA7")
                                  .addTestDevice("0B79130E8F6B395FEED9B84C45E4B10A")
                                  .build();

// Set the Interstitial Ad Listener
      mInterstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          MandLog.dbgmsg("*** onAdLoaded: Interstitial Loaded :)");
          // A loaded ad ends the outstanding request, so readyForInterstitial no longer asks for
          // another load.
          IxvaliaAds.InterstitialAdReady = true;
          IxvaliaAds.InterstitialAdRequested = false;
        }
        @Override
        public void onAdClosed() {
          MandLog.dbgmsg("*** onAdClosed: Interstitial Closed: loadInterstitial()");

          // Closing clears both flags and restarts the display interval from now; the next load
          // waits for loadInterstitial or the LOAD_INTERSTITIAL message from readyForInterstitial.
          IxvaliaAds.InterstitialAdReady = false;
          IxvaliaAds.InterstitialAdRequested = false;

          IxvaliaAds.TimeOfLastInterstitial = IxvaliaAds.timeInSeconds();
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
          MandLog.dbgmsg("*** onAdFailedToLoad: Interstitial Failed");

          // Clearing both flags after a failure lets the next loadInterstitial or
          // readyForInterstitial call try again.
          IxvaliaAds.InterstitialAdReady = false;
          IxvaliaAds.InterstitialAdRequested = false;
        }
        });

        // Seeding both timestamps with now means no interstitial can pass the time gates until a
        // full INTERSTITIAL_DISPLAY_TIME has elapsed.
        InterstitialAdsEnabled  = true;
        InterstitialAdReady     = false;
        TimeOfLastInterstitial  = timeInSeconds();
        TimeOfLastAdDisplay     = timeInSeconds();
      }
      else
        MandLog.dbgmsg("No Interstitials Requested.");
  }

// Request an Interstitial Ad from Google...
//    SOME time in the FUTURE
//
  public static void loadInterstitial()
  {
    if (InterstitialAdsEnabled && mInterstitialAd != null)
    {
      // Only one load is outstanding at a time, and nothing is fetched while an ad is already
      // waiting.
      if (!InterstitialAdRequested && !InterstitialAdReady)
      {
        // Seconds left before one could be due. With INTERSTITIAL_DISPLAY_TIME 180 and 160 s
        // elapsed, 20 s remain, which is under 30, so loading starts now; at 100 s elapsed, 80
        // remain and nothing is fetched.
        long timeUntilNeeded = AdMediation.INTERSTITIAL_DISPLAY_TIME
                                - secondsSinceLastInterstitialRefresh();

// When banners are shown too, count from the last banner ad
        if (!Interstitial_ONLY)
          timeUntilNeeded = AdMediation.INTERSTITIAL_DISPLAY_TIME
                            - secondsSinceLastBannerAd();

        // If we have less than 30 seconds left, then go fetch
        if (timeUntilNeeded < 30)
        {
          if (timeUntilNeeded < 1) // Immediate?
            MandLog.dbgmsg("Interstitial Ad might be needed at any time.");
          else
            MandLog.dbgmsg("Interstitial Ad might be needed in "+
                timeUntilNeeded +" seconds.");

// Fetch the Ad...!
          mInterstitialAd.loadAd(mInterstitialRequest);
          // The ad counts as requested until a listener callback clears it.
          InterstitialAdRequested = true;
          InterstitialAdReady = false;
        }
        else
          MandLog.dbgmsg("Don't fetch Interstitial -- We have "+
               timeUntilNeeded+" seconds to go.");
      }
      else
        if (InterstitialAdReady)
          MandLog.dbgmsg("loadInterstitial() - already ready?");
        else
          MandLog.dbgmsg("loadInterstitial() - already requested?");
    }
  }


// Is it time to show yet?  Is there an ad ready?  Show it!
  public static boolean showInterstitial(String UnusedString)
  {
    // The timing checks come first; readyForInterstitial can pass with a request still pending, so
    // readiness is checked again below.
    if (readyForInterstitial())
    {
      if (InterstitialAdsEnabled && mInterstitialAd != null)
      {
        if (InterstitialAdReady)
        {
          MandLog.dbgmsg("mInterstitialAd.show()");
          mInterstitialAd.show();

// Push out the timer so we start over from zero!
          TimeOfLastInterstitial = timeInSeconds();
          return true;
        }
        else
          MandLog.dbgmsg("showInterstitial() - !InterstitialAdReady");
      }
      else
      {
        if (!InterstitialAdsEnabled)
          MandLog.dbgmsg("showInterstitial() - !InterstitialAdsEnabled");
        if (mInterstitialAd == null)
          MandLog.dbgmsg("showInterstitial() - mInterstitialAd = null");
      }
    }
    else
    {
      MandLog.dbgmsg("showInterstitial() - Not Ready");
    }

    return false;
  }

  /**
   * Returns true only when interstitials are enabled, an ad is loaded or requested, and both the
   * interstitial and banner timers have reached INTERSTITIAL_DISPLAY_TIME; each failing gate is
   * logged.
   */
  public static boolean readyForInterstitial()
  {
    boolean result = false;

// Check to see if Interstitial Ads are enabled!
    if (!InterstitialAdsEnabled)
    {
      MandLog.dbgmsg("showInterstitial() - Interstitial Ads NOT Enabled");
    }
    else
    if (!InterstitialAdReady && !InterstitialAdRequested)
    {
      MandLog.dbgmsg("showInterstitial() - Interstitial Ads NOT Ready (Should be)");
      // Asks the app's handler to start a load, so a later call can find one requested or ready.
      IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.LOAD_INTERSTITIAL);
    }
    else
    if (secondsSinceLastInterstitialRefresh() < AdMediation.INTERSTITIAL_DISPLAY_TIME)
    {
      MandLog.dbgmsg("### Too soon for a new Interstitial Ad: "
          + secondsSinceLastInterstitialRefresh()
          + " seconds. ("+ AdMediation.INTERSTITIAL_DISPLAY_TIME +" second limit)");
    }
    else
// Check to see if a Banner ad was shown more recently...
    if (secondsSinceLastBannerAd() < AdMediation.INTERSTITIAL_DISPLAY_TIME)
    {
      MandLog.dbgmsg("### Not showing Interstitial Ad -- A fresh Banner was shown "
          + secondsSinceLastBannerAd()
          + " seconds ago. ("+ AdMediation.INTERSTITIAL_DISPLAY_TIME +" second limit)");
    }
    else
    {
      result = true;
    }

    return result;
  }


  /**
   * Creates a view only for CurrentAdNetwork and adds it at the bottom of ParentLayout. It doesn't
   * remove earlier views, so deleteAdBanners has to run first or views stack up.
   */
  private static void rebuildAdView()
  {
    //-----------------------------------------------------------------------------
    // BEGIN construction of the Google AdView
    if (isCurrentAdSystem(AdMediation.AD_SYSTEM_GOOGLE))
    {
      MandLog.dbgmsg("buildAdView( Google Ad = " + AdMediation.googlePublisherID + " );");
      googleAdView = new AdView(myActivity);

      if (googleAdView != null)
      {
        googleAdView.setAdSize(AdSize.SMART_BANNER);
        googleAdView.setAdUnitId(AdMediation.googlePublisherID);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                                 RelativeLayout.LayoutParams.WRAP_CONTENT,
                                 RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        ParentLayout.addView(googleAdView, adParams);
        // The Google view stays hidden until onAdLoaded calls reserveAdSpace, so an empty banner
        // takes no visible space.
        googleAdView.setVisibility(View.GONE);
        googleAdView.setEnabled(true);
        googleAdView.setAdListener(googleAdListener);
        BannerAdsDisabled = false;
      }
    }


// BEGIN construction of the Amazon AdView
    if (isCurrentAdSystem(AdMediation.AD_SYSTEM_AMAZON))
    {
      MandLog.dbgmsg("buildAdView( Amazon Ad = " + AdMediation.amazonPublisherID + " );");

// Auto size in portrait, wide banner in landscape:
      if (isPortrait())
        amazonAdView = new AdLayout(myActivity, com.amazon.device.ads.AdSize.SIZE_AUTO);
      else
        amazonAdView = new AdLayout(myActivity, com.amazon.device.ads.AdSize.SIZE_1024x50);

      if (amazonAdView != null)
      {
        MandLog.dbgmsg("Add the Amazon adView");
        // Amazon's view spans the full parent width; the other two wrap their content and are
        // centered.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                                 RelativeLayout.LayoutParams.MATCH_PARENT,
                                 RelativeLayout.LayoutParams.WRAP_CONTENT);

        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ParentLayout.addView(amazonAdView, adParams);
        amazonAdView.setEnabled(true);
        amazonAdView.setListener(amazonAdListener);
        BannerAdsDisabled = false;
      }
    }


//-----------------------------------------------------------------------------
// BEGIN construction of the MobFox AdView
    if (isCurrentAdSystem(AdMediation.AD_SYSTEM_MOBFOX))
    {
      MandLog.dbgmsg("buildAdView( MobFox Ad = " + AdMediation.mobfoxPublisherID + " );");
      mobfoxAdView = new com.adsdk.sdk.banner.AdView(myActivity, "http://my.mobfox.com/request.php",
                                    AdMediation.mobfoxPublisherID, true, true);

      if (mobfoxAdView != null)
      {
        MandLog.dbgmsg("Add the MobFox adView");
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                                 RelativeLayout.LayoutParams.WRAP_CONTENT,
                                 RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        ParentLayout.addView(mobfoxAdView, adParams);
        mobfoxAdView.setEnabled(true);
        mobfoxAdView.setAdListener(mobfoxAdListener);
        BannerAdsDisabled = false;
      }
    }

    // Reset the reserved ad sizes until an ad is loaded
    AdReservedSize = 0;
    LargestAdSize = 0;
  }


//-----------------------------------------------------------------------------
  public static void deleteAdBanners()
  {
    MandLog.dbgmsg("deleteAdBanners()");
    // Each active view is detached from its parent and the field is nulled, so isActiveAdSystem
    // reports it inactive afterwards.
    if (isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE))
    {
      MandLog.dbgmsg("delete googleAdView");
      RelativeLayout parent = (RelativeLayout) googleAdView.getParent();
      parent.removeView(googleAdView);
      googleAdView.destroy();
      googleAdView = null;
    }
    if (isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON))
    {
      MandLog.dbgmsg("delete amazonAdView");
      RelativeLayout parent = (RelativeLayout) amazonAdView.getParent();
      parent.removeView(amazonAdView);
      amazonAdView.destroy();
      amazonAdView = null;
    }
    if (isActiveAdSystem(AdMediation.AD_SYSTEM_MOBFOX))
    {
      MandLog.dbgmsg("delete mobfoxAdView");
      RelativeLayout parent = (RelativeLayout) mobfoxAdView.getParent();
      parent.removeView(mobfoxAdView);
      mobfoxAdView = null;
    }

// Force refresh, for next time.
    BannerAdsDisabled = true;
  }


//-----------------------------------------------------------------------------
// If Advertisement is involved, then delete the current Ad
//=============================================================================
  public static void resizeAds(boolean change)
  {
// If Ads are even allowed...
    if (BannerAdsPossible)
    {
      MandLog.dbgmsg("resizeAds");
      deleteAdBanners();

      if (!Interstitial_ONLY) {

      if (change)
      {
        MandLog.dbgmsg("Cycle to next AdView...");
        nextAdNetwork();
        rebuildAdView();

        // Only Google and Amazon views get a load call here.
        if (isCurrentAdSystem(AdMediation.AD_SYSTEM_GOOGLE))
          googleAdView.loadAd(googleAdRequest);

        if (isCurrentAdSystem(AdMediation.AD_SYSTEM_AMAZON))
          amazonAdView.loadAd(amazonAdRequest);

        MandLog.dbgmsg("rebuilt, and requesting.");
        TimeOfLastAdRefresh = timeInSeconds();
      }
      else
      {
        MandLog.dbgmsg("Rebuild, without request.");
        rebuildAdView();
      }
      }
    }
  }

//-------------------------------------------------------------
// Take note of ad network has successfuly loaded...
  public static void adLoaded()
  {
      // A success clears the failure run and counts toward the current network's limit; the
      // display time also gates interstitials.
      AdMediation.FailCount = 0;
      NumberOfAdsFromCurrentUnit++;
      TimeOfLastAdDisplay = timeInSeconds();

      if (isCurrentAdSystem(AdMediation.AD_SYSTEM_MOBFOX))
        MandLog.dbgmsg("MOBFOX Ads display = "+ NumberOfAdsFromCurrentUnit );
  }

  public static void adFailed()
  {
    AdMediation.FailCount++;
    MandLog.dbgmsg("AdMediation.FailCount = "+ AdMediation.FailCount);
    // After four failures in a row, with another network to switch to, the counter jumps past any
    // limit so the next refreshAds switches networks.
    if ((AdMediation.FailCount >= 4) && (AdMediation.AdNetworksInCycle >= 2))
      NumberOfAdsFromCurrentUnit = 10000;

// Try again SOON
    if (isCurrentAdSystem(AdMediation.AD_SYSTEM_AMAZON))
      TimeOfLastAdRefresh = (timeInSeconds() - (AdMediation.BANNER_AD_DISPLAY_TIME-15));
    else
      TimeOfLastAdRefresh = (timeInSeconds() - (AdMediation.BANNER_AD_DISPLAY_TIME/2));
  }

  /**
   * Shows the current banner and reserves its measured height; right after loading the height can
   * still be 0, and then the handler is asked to check again.
   */
  public static void reserveAdSpace()
  {
    int AdHeight = 0;

    // What type of Add, and is it visible?
    if (isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE))
    {
      googleAdView.setVisibility(View.VISIBLE);
      googleAdView.setEnabled(true);
      AdHeight = googleAdView.getHeight();
    }
    if (isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON))
    {
        amazonAdView.setVisibility(View.VISIBLE);
        amazonAdView.setEnabled(true);
        AdHeight = amazonAdView.getHeight();
    }
    if (isActiveAdSystem(AdMediation.AD_SYSTEM_MOBFOX))
    {
         mobfoxAdView.setVisibility(View.VISIBLE);
         mobfoxAdView.setEnabled(true);
         AdHeight = mobfoxAdView.getHeight();
    }
    if (AdHeight > 0)
      MandLog.dbgmsg("### AdSize updated to: "+ AdHeight);
    else
    {
      MandLog.dbgmsg("### AdSize Not Yet Known...");

// Keep trying to check the ad size...?
      IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.CHECK_ADS_HEIGHT);
    }

    // Heights of 40 px or more count as real. Smaller ones fall back: height 0 with 0 reserved and
    // a largest of 100 gives 40, then 50.
    if (AdHeight >= 40)
    {
      MandLog.dbgmsg("### AdSize detected as: "+ AdHeight);
      AdReservedSize = AdHeight;
      if (AdReservedSize > LargestAdSize)
        LargestAdSize = AdReservedSize;
      nativeReserveAdSpace(AdReservedSize);
    }
    else
    {
 // Minimum of SOME ad space is ALWAYS required!
      if (AdReservedSize < 40) AdReservedSize = 40;
 // Or... half of the largest ratio?
      if (AdReservedSize < (LargestAdSize/2)) AdReservedSize = (LargestAdSize/2);
      MandLog.dbgmsg("### AdSize is only "+ AdHeight +" so forcing "+ AdReservedSize +"...");
      nativeReserveAdSpace(AdReservedSize);
    }
  }

// Check current ad height.
  public static void checkAdHeight()
  {
    // Called again through the handler's CHECK_ADS_HEIGHT path while the height is unknown; it
    // measures without changing visibility.
    if (BannerAdsPossible)    // Banner Ads are being used? (most of the time)
    {
      int AdHeight = 0;
      // What type of Add, and is it visible?
      if (isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE))
        AdHeight = googleAdView.getHeight();
      if (isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON))
        AdHeight = amazonAdView.getHeight();
      if (isActiveAdSystem(AdMediation.AD_SYSTEM_MOBFOX))
        AdHeight = mobfoxAdView.getHeight();

      // Unlike reserveAdSpace, it takes a new height only when it matches or exceeds the largest
      // seen. With largest 100, reserved 100 and a new height of 50, 100 stays reserved.
      if (AdHeight >= 40)
      {
        MandLog.dbgmsg("### AdSize updated to: "+ AdHeight);

// Allow system to expand...
        if (AdHeight >= LargestAdSize)
          AdReservedSize = AdHeight;

// if new height is larger than old height, then change the reserved size
        if (AdReservedSize > LargestAdSize)
          LargestAdSize = AdReservedSize;
        nativeReserveAdSpace(AdReservedSize);
      }
      else
      {
   // Minimum of SOME ad space is ALWAYS required!
        if (AdReservedSize < 40) AdReservedSize = 40;
   // Or... half of the largest ratio?
        if (AdReservedSize < (LargestAdSize/2)) AdReservedSize = (LargestAdSize/2);
        MandLog.dbgmsg("### AdSize is only "+ AdHeight +" so forcing "+ AdReservedSize +"...");
        nativeReserveAdSpace(AdReservedSize);
      }
    }
  }

// Update the location used for future Google ad requests
  public static void setAdsLocation(Location newloc)
  {
    // Only the Google request carries a location, so nothing changes while another network is
    // active.
    if (BannerAdsPossible && !BannerAdsDisabled)
    {
        MandLog.dbgmsg("### Updating Location for future Ads");
        if (isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE))
          updateGoogleAdRequest(newloc);
    }
  }


//-----------------------------------------------------------------------------
// TIME TO REQUEST A NEW AD
  public static boolean refreshAds(String keywords)
  {
    boolean result = true;

    if (Interstitial_ONLY)
    {
      MandLog.dbgmsg("refreshAds() - Interstitial_ONLY");
      // Runs once: deleteAdBanners sets BannerAdsDisabled, so later calls skip this until banners
      // are rebuilt.
      if (!BannerAdsDisabled)
      {
        deleteAdBanners();
        nativeReserveAdSpace(0);
        // Without banners, the activity may rotate freely again.
        myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      }
    }
    else
    {
      // First Ad --- Or, recovering from Interstitial Ads only...
      if (BannerAdsDisabled && BannerAdsPossible)
      {
        // Holds the 40 px minimum before the view exists, until a real height is measured.
        nativeReserveAdSpace(40);

// Rebuild the ad view only (CYCLE = FALSE)
        resizeAds(false);
        // Halving the count lets the returning network keep serving for a while; 10 becomes 5.
        NumberOfAdsFromCurrentUnit/= 2;
        // Phones are locked to portrait while banners show; tablets keep their orientation.
        if (!runningOnTablet)
          myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

// if Banner Ads are not allowed...
      if (!BannerAdsPossible)
      {
        MandLog.dbgmsg("refreshAds() - Banner Ads NOT Possible");
      }
      else
        if (secondsSinceLastAdRefresh() < AdMediation.BANNER_AD_DISPLAY_TIME)
        {
          MandLog.dbgmsg("### Too soon for a new ad: " + secondsSinceLastAdRefresh() + " seconds. ("
                            + (AdMediation.BANNER_AD_DISPLAY_TIME)
                            + " second limit)");
          result = false;
        }
        else
        {
          if (AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_GOOGLE)
            MandLog.dbgmsg("### refreshAds('"+ keywords +"') -- Google ad network count = "+ NumberOfAdsFromCurrentUnit
                                     +" / "+ AdMediation.AD_SYSTEM_GOOGLE_LIMIT);

          if (AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_AMAZON)
            MandLog.dbgmsg("### refreshAds('"+ keywords +"') -- Amazon ad network count = "+ NumberOfAdsFromCurrentUnit
                                     +" / "+ AdMediation.AD_SYSTEM_AMAZON_LIMIT);

          if (AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_MOBFOX)
            MandLog.dbgmsg("### refreshAds('"+ keywords +"') -- MobFox ad network count = "+ NumberOfAdsFromCurrentUnit
                                     +" / "+ AdMediation.AD_SYSTEM_MOBFOX_LIMIT);

  // Check if we need to CYCLE the current network, or is it still good?
  // Google's Ads
          if ((AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_GOOGLE)
                  && (NumberOfAdsFromCurrentUnit >= AdMediation.AD_SYSTEM_GOOGLE_LIMIT))
          {
          MandLog.dbgmsg("### Reached Limit with "+ NumberOfAdsFromCurrentUnit
                                   +" Admob ads, time to switch ##");
          resizeAds(true);
          }
          else if ((AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_AMAZON)
                  && (NumberOfAdsFromCurrentUnit >= AdMediation.AD_SYSTEM_AMAZON_LIMIT))
          {
          MandLog.dbgmsg("### Reached Limit with "+ NumberOfAdsFromCurrentUnit
                                   +" Amazon ads, time to switch ##");
          resizeAds(true);
          }
          else if ((AdMediation.CurrentAdNetwork == AdMediation.AD_SYSTEM_MOBFOX)
                  && (NumberOfAdsFromCurrentUnit >= AdMediation.AD_SYSTEM_MOBFOX_LIMIT))
          {
            MandLog.dbgmsg("### Reached Limit with "+ NumberOfAdsFromCurrentUnit
                             +" MobFox ads, time to switch ##");

// if the last ad is less than 30 seconds old, then we need to wait...
            if (secondsSinceLastBannerAd() < 30)
            {
              MandLog.dbgmsg("### But last ad is only "+ secondsSinceLastBannerAd() +" seconds old so wait until 30 at least.... ##");
              return result;
            }
          resizeAds(true);
            }
          else
          {
            // Under its limit, the same view is asked for another ad; only Google and Amazon are
            // reloaded here.
            if (isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE))
            {
              googleAdView.setEnabled(true);
              googleAdView.loadAd(googleAdRequest);
            }
            if (isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON))
            {
              amazonAdView.setEnabled(true);
              amazonAdView.loadAd(amazonAdRequest);
            }
          }
          // Restarts the throttle after either a switch or a reload.
          TimeOfLastAdRefresh = timeInSeconds();
        }
    }

    return result;
  }

  public static long secondsSinceLastAdRefresh()
  {
// in Seconds!
    return (timeInSeconds() - TimeOfLastAdRefresh);
  }

  public static long secondsSinceLastBannerAd()
  {
    return (timeInSeconds() - TimeOfLastAdDisplay);
  }

  public static long secondsSinceLastInterstitialRefresh()
  {
    return (timeInSeconds() - TimeOfLastInterstitial);
  }

  public static long timeInSeconds()
  {
// uptimeMillis is the number of milliseconds that the CPU
// has been running since the last boot (not counting sleeps)
// Reboot will cause it to RESTART!
    return (SystemClock.uptimeMillis() / 1000);
  }


//-----------------------------------------------------------------------------
  public static void onResume()
  {
    // Only the Google view is resumed here.
    if (isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE))
      googleAdView.resume();
    isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON);
  }

  public static void onPause()
  {
    // Only the Google view is paused here.
    if (isActiveAdSystem(AdMediation.AD_SYSTEM_GOOGLE))
      googleAdView.pause();
    isActiveAdSystem(AdMediation.AD_SYSTEM_AMAZON);
  }

  public static void onDestroy()
  {
    MandLog.dbgmsg("IxvaliaAds::onDestroy()");
    // Also sets BannerAdsDisabled, so a later refreshAds would rebuild the view.
    deleteAdBanners();
  }


// How much space for the Ads is actually reserved...
  private static native void nativeReserveAdSpace(int AdReserved);

}
