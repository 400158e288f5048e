// Stand-in for Google Play services games (outside SDK, not served by a registry here): result codes of the games screens.
package com.google.android.gms.games;

public class GamesActivityResultCodes {
    /** Differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0). */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
