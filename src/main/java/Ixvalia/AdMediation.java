/*
 * Holds process-wide ad settings in static fields. Publisher IDs are set elsewhere, and
 * DownloadWebPageTask overwrites the limits and display times from the server reply.
 * AdMediationDownloaded marks that reply as handled.
 */
package Ixvalia;

// ========================================
// Ixvalia Ad Mediation
// ========================================

class AdMediation {

	public static String googlePublisherID = null;
	public static String amazonPublisherID = null;
	public static String mobfoxPublisherID = null;
	public static String googleInterstitialID = null;

	public final static int AD_SYSTEM_GOOGLE	= 0;
	public final static int AD_SYSTEM_AMAZON	= 1;
	public final static int AD_SYSTEM_MOBFOX	= 2;
	public final static int AD_SYSTEM_COUNT		= 3;

	/**
	 * DownloadWebPageTask resets all three limits to 0, then restores 200 for Google only when
	 * Google has a publisher ID.
	 */
	public static int AD_SYSTEM_GOOGLE_LIMIT = 200;
	public static int AD_SYSTEM_AMAZON_LIMIT = 0;
	public static int AD_SYSTEM_MOBFOX_LIMIT = 0;

	public static int AdNetworksInCycle = 0;
	public static int FailCount = 0;
	public static int CurrentAdNetwork = 0;

	public static int	BANNER_AD_DISPLAY_TIME 	= 50;
	public static int INTERSTITIAL_DISPLAY_TIME = 240;

	public static String AdMediationURL = null;
	public static boolean AdMediationDownloaded = false;

	/**
	 * True only for a known system whose publisher ID is non-null and non-empty. Any other number,
	 * including AD_SYSTEM_COUNT, gives false.
	 */
	public static   boolean supportingAdSystem(int System) {
		if(System == AD_SYSTEM_GOOGLE)
			if(googlePublisherID != null)
				if(!googlePublisherID.isEmpty())
					return true;
		if(System == AD_SYSTEM_AMAZON)
			if(amazonPublisherID != null)
				if(!amazonPublisherID.isEmpty())
					return true;
		if(System == AD_SYSTEM_MOBFOX)
			if(mobfoxPublisherID != null)
				if(!mobfoxPublisherID.isEmpty())
					return true;
			
		return false;
	}

}
