/*
 * Fetches the ad mediation settings on a background thread and applies them to AdMediation's
 * static fields. doInBackground reads every given URL in turn and joins their bodies into one
 * string. onPostExecute, which AsyncTask runs on the UI thread, splits that string on commas and
 * range-checks each value before storing it. AdMediationDownloaded is set at the end whatever the
 * reply held, so it means the reply was handled, not that it was valid.
 */
package Ixvalia;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

// ========================================
// Get Ad Mediation from the server.
// ========================================

class DownloadWebPageTask extends AsyncTask<String, Void, String> {
	@Override
	
	protected String doInBackground(String... webpage) {
		// Lines from all URLs are appended with no separator, since readLine drops line endings. A
		// URL that throws adds nothing, and the next URL is still tried.
		String result = "";
		
		for(String url:webpage) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			
			try {
				HttpResponse response = httpclient.execute(httpget);
				InputStream in = response.getEntity().getContent();
				BufferedReader rd = new BufferedReader(new InputStreamReader(in));
				
				for(;;) {
					String oneline = rd.readLine();
					if(oneline == null)
						break;
					result += oneline;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		return result; // result is passed to onPostExecute()
	}
	
	@Override
	protected void onPostExecute(String result) {
		MandLog.dbgmsg("### Got Ad Mediation: " + result);

		// An empty reply splits to one empty string, so get(0) still succeeds and the version
		// check fails.
		List<String> mediation = Arrays.asList(result.split(","));

		int index = 0;
		String version = mediation.get(index++);
		// Four leading fields are required: version, country, interstitial time and banner time.
		// Example: "V1,US,300,60,Google,150" sets the interstitial time to 300, the banner time to
		// 60 and, if Google has a publisher ID, the Google limit to 150.
		if(version.equals("V1") && mediation.size() >= 4) {
			MandLog.dbgmsg("Version: " + version);

			String Country = mediation.get(index++);
			MandLog.dbgmsg("Country: " + Country); // for now, country is not used for anything.

			int interTime = parseNumber(mediation.get(index++), -1);
			// An out-of-range value keeps the earlier time, as does an unparsable one, which
			// parseNumber turns into -1. For example, 30 is rejected here and the previous value
			// (240 by default) stays.
			if((interTime >= 60) && (interTime < 10000)) {
				AdMediation.INTERSTITIAL_DISPLAY_TIME = interTime;
				MandLog.dbgmsg("Interstitial Time: " + AdMediation.INTERSTITIAL_DISPLAY_TIME);
			}
			else {
				MandLog.dbgmsg("**** Interstitial Time Wrong: " + interTime);
			}

			int adTime = parseNumber(mediation.get(index++), -1);
			if((adTime >= 40) && (adTime < 200)) {
				AdMediation.BANNER_AD_DISPLAY_TIME = adTime;
				MandLog.dbgmsg("Banner Ad Time: " + AdMediation.BANNER_AD_DISPLAY_TIME);
			}	
			else {
				MandLog.dbgmsg("**** Banner Ad Time Wrong: " + adTime);
			}

			// Limits start at 0, so a system missing from the list, or one lacking a publisher ID,
			// gets none.
			AdMediation.AD_SYSTEM_GOOGLE_LIMIT = 0;
			AdMediation.AD_SYSTEM_AMAZON_LIMIT = 0;
			AdMediation.AD_SYSTEM_MOBFOX_LIMIT = 0;
			
			// Google defaults to 200 when it is supported; the list below may override it.
			if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) {
				AdMediation.AD_SYSTEM_GOOGLE_LIMIT = 200;
			}

			// Remaining entries are name/count pairs.
			for(;index + 1 < mediation.size(); index += 2) {
				MandLog.dbgmsg("Ad: " + mediation.get(index + 0) + " count = " + mediation.get(index + 1));
				

				if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_GOOGLE)) {
					if(mediation.get(index + 0).equals("Google")) {
						AdMediation.AD_SYSTEM_GOOGLE_LIMIT = parseNumber(mediation.get(index + 1), AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
						MandLog.dbgmsg("AD_SYSTEM_GOOGLE_LIMIT = " + AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
					}
				}

				if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_AMAZON)) {
					if(mediation.get(index + 0).equals("Amazon")) {
						AdMediation.AD_SYSTEM_AMAZON_LIMIT = parseNumber(mediation.get(index + 1), AdMediation.AD_SYSTEM_AMAZON_LIMIT);
						MandLog.dbgmsg("AD_SYSTEM_AMAZON_LIMIT = " + AdMediation.AD_SYSTEM_AMAZON_LIMIT);
					}
				}

				if(AdMediation.supportingAdSystem(AdMediation.AD_SYSTEM_MOBFOX)) {
					if(mediation.get(index + 0).equals("MobFox")) {
						AdMediation.AD_SYSTEM_MOBFOX_LIMIT = parseNumber(mediation.get(index + 1), AdMediation.AD_SYSTEM_MOBFOX_LIMIT);
						MandLog.dbgmsg("AD_SYSTEM_MOBFOX_LIMIT = " + AdMediation.AD_SYSTEM_MOBFOX_LIMIT);
					}
				}
			}
		} else {
			MandLog.dbgmsg("**** Version Wrong: " + version);
		}

		AdMediation.AdMediationDownloaded = true;
	}

	private static int parseNumber(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		}
		catch(NumberFormatException e) {
			return fallback;
		}
	}
}
