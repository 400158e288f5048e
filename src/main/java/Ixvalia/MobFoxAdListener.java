/*
 * Reports the ad SDK's load results to IxvaliaAds: a loaded ad is recorded and then has space
 * reserved for it, while a failure is only recorded.
 */
package Ixvalia;

import com.adsdk.sdk.AdListener;

// ========================================
// MobFoxAdListener
// ========================================

class MobFoxAdListener implements AdListener {

	@Override
	public void onAdLoaded() {
		MandLog.dbgmsg("### MobFoxAdListener - Ad loaded successfully.");

		IxvaliaAds.adLoaded();

		IxvaliaAds.reserveAdSpace();
	}

	@Override
	public void onAdFailed() {
		MandLog.dbgmsg("### MobFoxAdListener - Ad failed to load.");

		IxvaliaAds.adFailed();
	}
}
