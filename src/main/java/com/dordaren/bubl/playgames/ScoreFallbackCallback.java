package com.dordaren.bubl.playgames;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.dordaren.bubl.listener.LongValueListener;

// callback applying a loaded leaderboard score to the count
class ScoreFallbackCallback implements ResultCallback {
    final PreferenceStore owner;
    final LongValueListener callback;
    final int index;

    ScoreFallbackCallback(final PreferenceStore owner,
                          final LongValueListener callback, final int index) {
        this.owner = owner;
        this.callback = callback;
        this.index = index;

    }

    @Override
    public void onResult(final Result response) {
        final com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult result = (com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult) response;
        handleScoreFallback(result);
    }

    /**
     * Like ScoreLoadCallback but reads getScoreResult(2).rawScore, never auto-saves, and lets an exception from
     * reading the score propagate instead of passing null.
     */
    public void handleScoreFallback(final com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult result) {
        if (result.getStatus().isSuccess()) {
            // we have a score
            Long value = result.getScoreData().getScoreResult(2).rawScore;

            // now apply this to the count

            PreferenceStore.applyCount(this.owner, this.callback, this.index, value, false);
        }
    }
}
