/*
 * Receives ad lifecycle callbacks from the Amazon ads library. It logs collapse, dismiss and
 * expand events and passes load results on to IxvaliaAds.
 */
package Ixvalia;

import android.app.Activity;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;

// ========================================
// AmazonAdListener
// ========================================

class AmazonAdListener extends Activity implements AdListener {

	@Override
	public void onAdCollapsed(Ad ad) {
		MandLog.dbgmsg("### AmazonAdListener - Ad collapsed.");
	}

	@Override
	public void onAdDismissed(Ad ad) {
		MandLog.dbgmsg("### AmazonAdListener - Ad Dismissed.");
	}

	@Override
	public void onAdExpanded(Ad ad) {
		MandLog.dbgmsg("### AmazonAdListener - Ad expanded.");
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		MandLog.dbgmsg("### AmazonAdListener - Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());

		IxvaliaAds.adFailed();
	}

	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
		MandLog.dbgmsg("### AmazonAdListener - " + adProperties.getAdType().toString() + " Ad loaded successfully.");

		// adLoaded is reported before reserveAdSpace is asked to make room for the ad. A failed
		// load only reports adFailed and reserves nothing.
		IxvaliaAds.adLoaded();
		
		IxvaliaAds.reserveAdSpace();
	}
}
