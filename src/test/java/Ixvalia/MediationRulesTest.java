/*
 * Feeds mediation answers straight to DownloadWebPageTask.onPostExecute and reads AdMediation's
 * static display times and per-network limits. The before-step sets publisher ids for Google and
 * Amazon only, and resets the two display times to 240 s and 50 s. The limits are not reset there,
 * so a test that needs a known Google limit sets it itself.
 */
package Ixvalia;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mediation answer's rules: times and limits applied, out-of-range and unknown entries left alone. */
@RunWith(RobolectricTestRunner.class)
public class MediationRulesTest {
    @Before
    public void networks() {
        AdMediation.googlePublisherID = "google-unit";
        AdMediation.amazonPublisherID = "amazon-key";
        AdMediation.mobfoxPublisherID = null;
        AdMediation.BANNER_AD_DISPLAY_TIME = 50;
        AdMediation.INTERSTITIAL_DISPLAY_TIME = 240;
    }

    @Test
    public void answerAppliesTimesAndLimitsOfSupportedNetworks() {
        // The answer is laid out as version, country, interstitial time, banner time, then name
        // and count pairs. MobFox, whose publisher id is null, ends with a limit of 0.
        new DownloadWebPageTask().onPostExecute("V1,US,300,60,Google,5,Amazon,3,MobFox,2");

        assertEquals(300, AdMediation.INTERSTITIAL_DISPLAY_TIME);
        assertEquals(60, AdMediation.BANNER_AD_DISPLAY_TIME);
        assertEquals(5, AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
        assertEquals(3, AdMediation.AD_SYSTEM_AMAZON_LIMIT);
        assertEquals(0, AdMediation.AD_SYSTEM_MOBFOX_LIMIT);
    }

    @Test
    public void wrongVersionChangesNothing() {
        AdMediation.AD_SYSTEM_GOOGLE_LIMIT = 7;
        // With any version but V1, the times and the Google limit keep their previous values.
        new DownloadWebPageTask().onPostExecute("V2,US,300,60,Google,5");

        assertEquals(240, AdMediation.INTERSTITIAL_DISPLAY_TIME);
        assertEquals(50, AdMediation.BANNER_AD_DISPLAY_TIME);
        assertEquals(7, AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
    }

    @Test
    public void timesOutOfRangeAndBadCountsKeepDefaults() {
        // 59 is refused as an interstitial time and 200 as a banner time, so both keep their set
        // values. Google's count "x" leaves its limit at 200, and the Yahoo entry is ignored.
        new DownloadWebPageTask().onPostExecute("V1,US,59,200,Google,x,Yahoo,9");

        assertEquals(240, AdMediation.INTERSTITIAL_DISPLAY_TIME);
        assertEquals(50, AdMediation.BANNER_AD_DISPLAY_TIME);
        assertEquals(200, AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
        assertEquals(0, AdMediation.AD_SYSTEM_AMAZON_LIMIT);
    }
}
