// Stand-in for Play games services' Leaderboards.LoadPlayerScoreResult.
package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class o implements Result {
    private final Status status;
    private final LeaderboardScore score;

    o(Status status, LeaderboardScore score) {
        this.status = status;
        this.score = score;
    }

    @Override
    public Status b() {
        return status;
    }

    /** getScore; null when the player has no score there */
    public LeaderboardScore c() {
        return score;
    }
}
