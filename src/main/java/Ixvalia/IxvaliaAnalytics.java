/*
 * Wraps one Google Analytics tracker shared through static fields. init creates and configures the
 * tracker and starts a new session, and onStart and onStop forward activity lifecycle reports.
 * setUserID and reportScreenName send hits through that same tracker. init must run first:
 * onStart, onStop and reportScreenName do nothing before it, but setUserID uses the tracker
 * without a null check.
 */
package Ixvalia;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

// ========================================
// IxvaliaAnalytics - Google Analytics
// ========================================

public class IxvaliaAnalytics {

	public static Tracker appTracker = null;
			
	private static Activity mActiv = null;

 	public static void init(Activity theActivity, String TrackerID) {
 		mActiv = theActivity;
        appTracker = GoogleAnalytics.getInstance(mActiv).newTracker(TrackerID);
		if(appTracker != null) {
			MandLog.dbgmsg("GoogleAnalytics for " + TrackerID + " has started...");
			
			// Collect the advertising id when the app shows ads.
			if (IxvaliaApp.hasInterstitialAds || IxvaliaApp.hasBannerAds)
				appTracker.enableAdvertisingIdCollection(true);
		   
			// The session timeout is in seconds: 5*60 = 300, so five idle minutes end a session.
			appTracker.setSessionTimeout(5*60);
		   
		    // Set new session when the app runs 
			appTracker.send(new HitBuilders.AppViewBuilder().setNewSession().build()); 
		}
		else
			MandLog.dbgmsg("GoogleAnalytics: *** FAILED TO START [" + TrackerID + "] ***");
 	}
 	
	// Sets the user id on the tracker and sends a sign-in event
 	public static void setUserID(String UserID) {
 		// The "&uid" field tags this and later hits with the user id, and it is set before the
 		// sign-in event is sent.
 		appTracker.set("&uid", UserID);
 		 
 		appTracker.send(new HitBuilders.EventBuilder()
		    .setCategory("UX")
		    .setAction("User Sign In")
		    .build()); 
 	}
 	
 	
	public static void onStart() {
			if(mActiv != null)
				GoogleAnalytics.getInstance(mActiv).reportActivityStart(mActiv);		 
	}

	public static void onStop() {
			if(mActiv != null)
				GoogleAnalytics.getInstance(mActiv).reportActivityStop(mActiv);
	}
	
	/**
	 * Returns false and sends nothing when init has not produced a tracker.
	 */
	public boolean reportScreenName(String ScreenName) {
		
		if(appTracker != null) {
			MandLog.dbgmsg("GoogleAnalytics: reportScreenName(" + ScreenName + ")");

			appTracker.setScreenName(ScreenName);
			appTracker.send(new HitBuilders.AppViewBuilder().build());

			return true;
		}

		return false;
	}

}
