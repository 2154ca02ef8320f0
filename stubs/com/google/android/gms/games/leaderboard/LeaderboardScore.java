// Stand-in for Play games services' LeaderboardScore: the player's raw score.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScore {
    private final long rawScore;

    LeaderboardScore(long rawScore) {
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }
}
