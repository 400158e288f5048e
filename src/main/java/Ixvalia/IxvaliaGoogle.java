/*
 * Connects to Google Play games and Plus through one shared GoogleApiClient, then posts
 * leaderboard scores and achievements and reports each post to native code. initGooglePlay must
 * run first: it stores the activity, context and view in static fields, loads the persisted
 * autoConnect preference, and builds the client only when Play Services is available. Connections
 * then go through connect, resume or userConnect, ending in connectionSuccess, which stores the
 * user's details, or onConnectionFailed, which launches one resolution intent and uses
 * retryInProgress as a guard. The autoConnect flag gates resume and isConnected; userCancelled
 * clears and persists it, and userConnect sets and persists it again.
 */
package Ixvalia;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

// // // // // // // // // // //
// Play Services with GooglePlusPlatform
// // // // // // // // // // //

public class IxvaliaGoogle implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Request code passed to startIntentSenderForResult when a failed connection offers a
	 * resolution.
	 */
	public static int RC_SIGN_IN = 10101;

	private static Activity mActiv = null;					// local copy of the activity
	private static Context mContext = null;					// local copy of the context
	private static View mView = null;						// local copy of the Ixvalia custom View parent
	private static boolean autoConnect = true;				// autoConnect is True if user auto login feature is enabled	
	private static boolean GoogleEnabled = false;			// True if GooglePlay is fully set up and ready to use
	private static String mUserID = null;					// Used to Store This User's GooglePlus ID 
	private static String mUserName = null;					// Used to Store This User's GooglePlus Name
	private static String mUserEmail = null;				// Used to Store This User's GooglePlus Email
	/**
	 * Assigned only when initGooglePlay finds Play Services available; userConnect only touches it
	 * behind the GoogleEnabled check.
	 */
	private static SharedPreferences GoogleSettings = null; // Device Preferences saved in this

	/**
	 * Stays null when Play Services is unavailable, since the builder is never reached.
	 */
	public static GoogleApiClient mGoogleApiClient = null;

	// The NDK functions, called by JNI

	private static native void nativeReportAchievementResult(int task, int type);
	/**
	 * The second argument is always 1 here, sent straight after submitting, not after the server
	 * confirms.
	 */
	private static native void nativeReportScoreResult(int task, int type);

	public void initGooglePlay( Context theContext, Activity theActivity, View theView)
	{
		mContext = theContext;
		mActiv = theActivity;
		mView = theView;
		retryInProgress = false;

		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(theContext) == ConnectionResult.SUCCESS)
		{
			MandLog.dbgmsg("GooglePlus: - GooglePlayServicesAvailable :)");

			// PreExisting Device Settings
			GoogleSettings = mContext.getSharedPreferences("GooglePlayPrefs", 0);
			// Defaults to true when no value is stored yet; writing it back means the key exists
			// from the first launch on.
			autoConnect = GoogleSettings.getBoolean("autoConnect", true);

			// Save Specified Settings
			SharedPreferences.Editor editor = GoogleSettings.edit();
			editor.putBoolean("autoConnect", autoConnect);
			editor.commit();
		
			if( autoConnect) MandLog.dbgmsg("autoConnect Preference is TRUE");
			else MandLog.dbgmsg("autoConnect Preference is FALSE");

			// setViewForPopups anchors the Games sign-in and achievement popups on the game's own
			// view.
			mGoogleApiClient = new GoogleApiClient.Builder( mContext)
			.addConnectionCallbacks( this)
			.addOnConnectionFailedListener( this)
			.setViewForPopups( mView)
			.addApi( Games.API).addScope( Games.SCOPE_GAMES)
			.addApi( Plus.API).addScope( Plus.SCOPE_PLUS_LOGIN)
			.build();	

			// When GoogleEnabled stays false, connect, resume, userConnect, disconnect and both
			// post methods do nothing.
			if( mGoogleApiClient != null) GoogleEnabled = true;
			else MandLog.dbgmsg("GooglePlus: - ** FAILED to Build GoogleApiClient **");
	
			MandLog.dbgmsg("GooglePlus started...");
		}
		else MandLog.dbgmsg("GooglePlus: - GooglePlayServices NOT Available :(");
	}

	/**
	 * Set while a resolution intent is open. While it is set, resume does not reconnect and
	 * further failures launch no second intent. connectionSuccess, connectionFail, userCancelled,
	 * disconnect and initGooglePlay clear it.
	 */
	private static boolean retryInProgress = false;

	public void onConnectionFailed( ConnectionResult connectionResult)
	{
		MandLog.dbgmsg("GooglePlus: - onConnectionFailed( ) "+connectionResult);

		// No retry in three cases: a resolution is already open, the user has turned autoConnect
		// off, or the failure has no resolution. In each case the failure is only logged.
		if( retryInProgress || !autoConnect || !connectionResult.hasResolution( ))
		{
			if( retryInProgress) MandLog.dbgmsg("GooglePlus: - retryInProgress...");
			if( !autoConnect) MandLog.dbgmsg("GooglePlus: - autoConnect is OFF, so no Retry...");
		}
		else
		{
			try
			{				
				MandLog.dbgmsg("startIntentSenderForResult: retry!");
				retryInProgress = true;
				mActiv.startIntentSenderForResult( connectionResult.getResolution( ).getIntentSender( ), RC_SIGN_IN, null, 0, 0, 0);
			}
			catch( IntentSender.SendIntentException e)
			{
				// The resolution could not be launched, so the flag is cleared and a plain
				// reconnect is tried at once.
				MandLog.dbgmsg("GooglePlus: - connect() again...");
				retryInProgress = false;
				mGoogleApiClient.connect( );
			}
		}
	}

	/**
	 * Static, so it can be called without an instance; it does nothing until initGooglePlay has
	 * enabled Google.
	 */
	public static void userConnect( )
	{
		MandLog.dbgmsg("--- userConnect()");
		if( GoogleEnabled)
		{
			// Turns autoConnect back on, saved for later launches, so resume and isConnected work again.
			autoConnect = true;
			SharedPreferences.Editor editor = GoogleSettings.edit();
			editor.putBoolean("autoConnect", autoConnect);
			editor.commit();

			if( mGoogleApiClient != null)
			{
				MandLog.dbgmsg("GooglePlus: - GoogleApiClient.connect() [userConnect]");
				mGoogleApiClient.connect( );
			}
		}
	}

	/**
	 * Unlike resume, this ignores autoConnect. A failure it causes while autoConnect is off is
	 * still not retried in onConnectionFailed.
	 */
	public void connect( )
	{
		MandLog.dbgmsg("--- connect()");
		if( GoogleEnabled)
		{
			MandLog.dbgmsg("GooglePlus: - GoogleApiClient.connect() [connect]");
			mGoogleApiClient.connect( );
		}
	}

	public void resume( )
	{
		MandLog.dbgmsg("--- resume()");
		// Skipping while retryInProgress is set avoids starting a second connection while the
		// sign-in intent is still on screen.
		if( GoogleEnabled && !retryInProgress && autoConnect)
		{
			MandLog.dbgmsg("GooglePlus: - GoogleApiClient.resume()");
			if( !mGoogleApiClient.isConnected( ))
				mGoogleApiClient.connect( );
		}
	}

	/**
	 * isConnected also requires autoConnect, so when autoConnect is off this call leaves the
	 * client as it is.
	 */
	public void disconnect( )
	{
		MandLog.dbgmsg("--- disconnect()");
		if( isConnected( 0))
		{
			MandLog.dbgmsg("GooglePlus: - GoogleApiClient.disconnect()");			
			mGoogleApiClient.disconnect( );		
			retryInProgress = false;
		}
	}

	/**
	 * Stores the signed-in user's details. Any exception from the People or Account API is printed
	 * and swallowed, so the connection itself is not affected.
	 */
	public static void connectionSuccess( )
	{
		MandLog.dbgmsg("--- connectionSuccess()");
		retryInProgress = false;

		try
		{
			// A null person leaves mUserID, mUserName and mUserEmail at their previous values and
			// sets no analytics ID.
			if(( Plus.PeopleApi.getCurrentPerson( mGoogleApiClient)) != null)
			{
				Person currentPerson = Plus.PeopleApi.getCurrentPerson( mGoogleApiClient);

				// Store User Values Here
				mUserID = currentPerson.getId();
				mUserName = currentPerson.getDisplayName();
				mUserEmail = Plus.AccountApi.getAccountName( mGoogleApiClient);
				MandLog.dbgmsg("GOOGLE+ Name: "+mUserName+", ID: "+mUserID+", Email: "+mUserEmail);
				
				// Set Google+ Analytics User's ID
				IxvaliaAnalytics.setUserID( "Google-"+mUserID);
			}
		}
		catch( Exception e) { e.printStackTrace(); }
	}

	/**
	 * Clears autoConnect only in memory, so the next launch reads the stored preference again;
	 * userCancelled, by contrast, persists the change.
	 */
	public static void connectionFail( )
	{
		MandLog.dbgmsg("--- connectionFail()");
		autoConnect = false;
		retryInProgress = false;		
	}

	/**
	 * Persists autoConnect as false, so later launches stay signed out until userConnect is
	 * called.
	 */
	public static void userCancelled( )
	{
		autoConnect = false;
		SharedPreferences.Editor editor = GoogleSettings.edit();
		editor.putBoolean("autoConnect", autoConnect);
		editor.commit();
		retryInProgress = false;
	}

	public void onConnected(Bundle connectionHint)
	{ 
		MandLog.dbgmsg("GooglePlus: - onConnected() - OK");
		connectionSuccess( );
	}

	/**
	 * Only logged; autoConnect and retryInProgress keep their values.
	 */
	public void onConnectionSuspended( int cause) 
	{
		MandLog.dbgmsg("GooglePlus: - onConnectionSuspended()"+cause);
	}

	public boolean isConnected( int s)
	{
		// True only when Google is enabled, autoConnect is on and the client exists and reports
		// connected.
		if( !GoogleEnabled || !autoConnect) return false;
		else if( mGoogleApiClient != null && mGoogleApiClient.isConnected( )) return true;
		return false;
	}

	/**
	 * ScoreLabel is the leaderboard ID. When not connected, the score is dropped and native code
	 * gets no report.
	 */
	public void GooglePostScore( int ID, String ScoreLabel, int Value)
	{
		MandLog.dbgmsg("GooglePlus: GooglePostScore("+ID+","+ScoreLabel+","+Value+")");
		if( isConnected( 0))
		{
			Games.Leaderboards.submitScore( mGoogleApiClient, ScoreLabel, Value);
			nativeReportScoreResult( ID, 1);
		}
	}

	public void GooglePostAchievement( int ID, String AchievementLabel)
	{
		MandLog.dbgmsg("GooglePlus: GooglePostAchievement("+ID+","+AchievementLabel+")");
		if( isConnected( 0))
		{
			Games.Achievements.unlock( mGoogleApiClient, AchievementLabel);
			nativeReportAchievementResult( ID, 1);
		}
	}

	/**
	 * Expects "task,leaderboard,value". For example, "7,LB_ID,1500" posts 1500 to LB_ID with task
	 * 7. It returns true whenever the split succeeds, even if the post is dropped for lack of a
	 * connection. A non-numeric task or value throws NumberFormatException out of the method.
	 */
	public boolean postScore (String ScoreString){

			boolean result = true;

			// Split the string the "," delimiter
			String splitted[] = ScoreString.split(",");

			// String.split drops trailing empty fields, so "7,LB_ID," yields 2 parts and is
			// rejected.
			if (splitted.length == 3){
				int taskId = Integer.parseInt(splitted[0]);
				// get the leaderboard Id
				String googPlusLeaderboard = splitted[1];
				// get the score Value, convert to int
				int scoreValue = Integer.parseInt(splitted[2]);
				// Post it
				GooglePostScore(taskId, googPlusLeaderboard, scoreValue);
				
			}
			else {
				MandLog.dbgmsg("GooglePlus: - could not split ScoreString into 3 parts: '" + ScoreString + "'");
				result = false;
			}
			
		return result;
	}

	/**
	 * Expects "task,achievement". For example, "3,ACH_ID" unlocks ACH_ID with task 3. An
	 * achievement ID containing a comma yields more than 2 parts and is rejected.
	 */
	public boolean postAchievement (String AchievementString){

		boolean result = true;

		// Split the string the "," delimiter
		String splitted[] = AchievementString.split(",");

		if (splitted.length == 2){

			int taskId = Integer.parseInt(splitted[0]);
			// get the achievement Id
			String googPlusAchievement = splitted[1];
			// Post it
			GooglePostAchievement(taskId, googPlusAchievement);

		}
		else{
			MandLog.dbgmsg("GooglePlus: - could not split AchievementString into 2 parts: '" + AchievementString + "'");
			result = false;
		}

		return result;
	}
}
