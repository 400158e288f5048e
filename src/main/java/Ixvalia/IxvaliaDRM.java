package Ixvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

// ========================================
// PlayStore Software Check
// ========================================

class IxvaliaDRM {
	
	// License Policy
	private static LicenseChecker mChecker;
	private static LicenseCheckerCallback mLicenseCheckerCallback;
	private static AESObfuscator mObsfuscator;
	private static SharedPreferences mLoyaltyPrefs = null;
	/**
	 * Counts past allowed checks and is kept in shared preferences under "GoodDexter". allow
	 * raises it up to 3, while not-licensed replies and application errors lower it toward 0.
	 */
	private static int loyalty = 0; 
	
	// Contexts
	private static Context mContext = null;
	private static Activity mActiv  = null;
	
	// Google checked Android ID
	public static String AndroidLicenseID = "NoAndroidUDID";
	
	// Public Status
	protected final static int STATUS_NULL 		= 0; // starting code (no check was tried)
	protected final static int STATUS_WAITING 	= 1; // check in progress
	protected final static int STATUS_GOOD 		= 2; // license accepted (or trusted from earlier successful checks)
	protected final static int STATUS_BAD 		= 3; // check failed and the user chose to visit Google Play
	protected final static int STATUS_ERROR 	= 4; // application error and no earlier successful checks left

	/**
	 * Read by the handler side after message 7. doCheck does not reset it, so after "Try Again"
	 * the previous value stays until the next callback.
	 */
	public static int Status = STATUS_NULL;
	
	// Generate 20 random bytes, and put them here.
	private static final byte[] SALT = new byte[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	public static void initLicensing(Context theContext, Activity theActiv, String PublicKey) {
		MandLog.dbgmsg("IxvaliaDRM - initLicensing()");
		mContext = theContext;
		mActiv = theActiv;
	
		Status = STATUS_WAITING;

		AndroidLicenseID = Settings.Secure.getString(theContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        MandLog.dbgmsg("android_id = '" + AndroidLicenseID + "'");

        mObsfuscator = new AESObfuscator(SALT, theContext.getPackageName(), AndroidLicenseID);
        ServerManagedPolicy serverPolicy = new ServerManagedPolicy(theContext, mObsfuscator);
        
	    // Mode 0 is MODE_PRIVATE. A missing counter reads as 0, meaning no earlier successes.
	    mLoyaltyPrefs = mContext.getSharedPreferences("GooglePlayPrefs", 0);
	    loyalty = mLoyaltyPrefs.getInt("GoodDexter", 0);
	    MandLog.dbgmsg("Dexter: " + loyalty);
			
	    mLicenseCheckerCallback = new MyLicenseCheckerCallback();
	    mChecker = new LicenseChecker(theContext, serverPolicy, PublicKey);
	    if(mChecker == null)
	    	MandLog.dbgmsg("mChecker ** FAILED **");
	    	
	    // The result arrives later through MyLicenseCheckerCallback, not as a return value.
	    doCheck();
	}

	static void doCheck() {
		MandLog.dbgmsg("IxvaliaDRM - doCheck()");
		// Both dialogs' "Try Again" buttons come back here, reusing the same checker and callback.
		mChecker.checkAccess(mLicenseCheckerCallback);
	}
	
	private static class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		
		public void allow(int reason) {
			MandLog.dbgmsg("LicenseChecker: Allow [" + reason + "]");
			
			// increase point for Dexter
			if(loyalty < 3) {
				loyalty++;
				SharedPreferences.Editor e = mLoyaltyPrefs.edit();
				e.putInt("GoodDexter", loyalty);
				e.commit();
			}
			  
            Status = STATUS_GOOD;
    		IxvaliaApp.myHandler.sendEmptyMessage(7);
		}
		
		public void dontAllow(int reason) {
			switch(reason) {
				case 291:	MandLog.dbgmsg("LicenseChecker: RETRY"); 			break;
				case 561:	MandLog.dbgmsg("LicenseChecker: NOT_LICENSED"); 	break;
				case 256:	MandLog.dbgmsg("LicenseChecker: LICENSED ??"); 		break;
				default:	MandLog.dbgmsg("LicenseChecker: Unknown Error Code " + reason);
			}

			// An explicit not-licensed reply (561) always reaches a dialog. Any other reason is
			// forgiven without spending the counter when there were earlier successes. Example:
			// with the counter at 2 and reason 291, the result is STATUS_GOOD and the counter
			// stays at 2.
			if(reason != 561) {
				// if the license was verified before, assume a temporary problem.
				if(loyalty > 0) {
					MandLog.dbgmsg("Dexter :)");
					Status = STATUS_GOOD;
		    		IxvaliaApp.myHandler.sendEmptyMessage(7);
					return;
				}
			}
			else {
				// decrease point for Dexter
				if(loyalty > 0) {
					// A not-licensed reply lowers the counter by one, never below 0, and then
					// falls through to the dialog.
					loyalty--;
					SharedPreferences.Editor e = mLoyaltyPrefs.edit();
					e.putInt("GoodDexter", loyalty);
					e.commit();
				}
				
			}
			
	        // Both dialogs are built on every call, but only one is shown: the retry wording for
	        // reason 291, and the purchase wording for every other reason that gets this far.
	        AlertDialog DIALOG_RETRY = new AlertDialog.Builder(mActiv).create();
	        AlertDialog DIALOG_GOTOMARKET = new AlertDialog.Builder(mActiv).create();
			
	        DIALOG_RETRY.setTitle("License Check"); 
	        DIALOG_RETRY.setMessage("An error occurred while checking your license on the Google servers. It may be a temporary internet problem.");
	                     
	        DIALOG_RETRY.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
	            
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                doCheck();
	            }
	        });
	        
	        DIALOG_RETRY.setButton(AlertDialog.BUTTON_NEGATIVE, "Visit Google Play", new DialogInterface.OnClickListener() {
	            
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	    			Status = STATUS_BAD;
	        		IxvaliaApp.myHandler.sendEmptyMessage(7);
	            }
	        });
	        
	        // The dialog is non-cancelable, so the user must pick a button. Status is then set
	        // only by the retried check or by STATUS_BAD.
	        DIALOG_RETRY.setCancelable(false);
	        DIALOG_GOTOMARKET.setTitle("License Check"); 
	        
	        DIALOG_GOTOMARKET.setMessage("You have not purchased this app for the active Google account. Please visit Google Play.");
	                     
	        DIALOG_GOTOMARKET.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
	            
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                doCheck();
	            }
	        });
	        
	        DIALOG_GOTOMARKET.setButton(AlertDialog.BUTTON_NEGATIVE, "Visit Google Play", new DialogInterface.OnClickListener() {
	            
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	Status = STATUS_BAD;
	        		IxvaliaApp.myHandler.sendEmptyMessage(7);
	            }
	        });
	        
	        DIALOG_GOTOMARKET.setCancelable(false);

	        if(reason == 291) {
		        DIALOG_RETRY.show();
	        } else {
	        	DIALOG_GOTOMARKET.show();
	        }
		}		
		
		public void applicationError(int errorCode) {
			MandLog.dbgmsg("Error Code: " + errorCode);
			
	        switch(errorCode) {
	        
	        	case LicenseCheckerCallback.ERROR_MISSING_PERMISSION:
	        		 MandLog.dbgmsg("License Error: ERROR_MISSING_PERMISSION");
	        		 break;
	        	case LicenseCheckerCallback.ERROR_INVALID_PACKAGE_NAME:
		        	 MandLog.dbgmsg("License Error: ERROR_INVALID_PACKAGE_NAME");
		        	 break;
	        	case LicenseCheckerCallback.ERROR_NON_MATCHING_UID:
		        	 MandLog.dbgmsg("License Error: ERROR_NON_MATCHING_UID");
		        	 break;
	        	case LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED:
		        	 MandLog.dbgmsg("License Error: ERROR_NOT_MARKET_MANAGED");
		        	 break;
	        	case LicenseCheckerCallback.ERROR_CHECK_IN_PROGRESS:
		        	 MandLog.dbgmsg("License Error: ERROR_CHECK_IN_PROGRESS");
		        	 break;
	        	case LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY:
		        	 MandLog.dbgmsg("License Error: ERROR_INVALID_PUBLIC_KEY");
		        	 break;	        		 
	        	default:
		        	 MandLog.dbgmsg("License Error: Unknown Error " + errorCode);
	        		 break;
	        }
	        
	        // Each application error spends one earlier success. Example: after three allowed
	        // checks the counter is 3, so three errors in a row give STATUS_GOOD while it drops 3,
	        // 2, 1, 0, and the fourth error gives STATUS_ERROR.
	        if(loyalty > 0) {
	        	loyalty--;
				SharedPreferences.Editor e = mLoyaltyPrefs.edit();
				e.putInt("GoodDexter", loyalty);
				e.commit();
	   			
	   			// earlier successful checks let the app run even though the license could not be verified
        		Status = STATUS_GOOD;
        		IxvaliaApp.myHandler.sendEmptyMessage(7);
	        } else {
	        	// no earlier successful checks left: report the error
	        	
	        	Status = STATUS_ERROR;
	    		IxvaliaApp.myHandler.sendEmptyMessage(7);
	        }
		}
	}
}
