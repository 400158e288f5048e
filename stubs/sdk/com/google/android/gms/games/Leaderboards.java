// Stand-in for Google Play services games (outside SDK, not served by a registry here): keeps the best score submitted to each board.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    public final Map<String, Long> scores = new HashMap<String, Long>();

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        Long best = scores.get(leaderboardId);
        if (best == null || score > best)
            scores.put(leaderboardId, score);
    }
}
