// Stand-in for Play games services' Games entry point: plain, in memory, no network. Its fields are
// the APIs the app uses.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Players Players = new Players();
    public static final Requests Requests = new Requests();
    public static final Snapshots Snapshots = new Snapshots();

    private Games() {
    }

    /** The view the service's popups would show over; this stand-in shows none. */
    public static void setViewForPopups(GoogleApiClient client, View view) {
    }
}
