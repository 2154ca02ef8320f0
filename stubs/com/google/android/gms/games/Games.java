// Stand-in for Play games services' Games entry point: plain, in memory, no network. Its fields are
// the APIs the app uses: g achievements, j leaderboards, o players, r requests, s snapshots.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.c.Leaderboards;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    public static final Achievements g = new Achievements();
    public static final Leaderboards j = new Leaderboards();
    public static final Players o = new Players();
    public static final Requests r = new Requests();
    public static final Snapshots s = new Snapshots();

    private Games() {
    }

    /** setViewForPopups: the view the service's popups would show over; this stand-in shows none. */
    public static void a(GoogleApiClient client, View view) {
    }
}
