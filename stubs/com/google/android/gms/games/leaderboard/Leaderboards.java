// Stand-in for Play games services' Leaderboards API: plain, in memory, no network. It keeps the
// account's best score per leaderboard; the leaderboard screen is a plain Intent naming it.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class Leaderboards {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private static final Map<String, Long> scores = new HashMap<String, Long>();

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    /**
     * Span and collection are ignored here, so one all-time score answers every time span and
     * collection, unlike the service, which keeps daily, weekly and all-time scores.
     */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId,
            int span, int collection) {
        if (!client.isConnected()) {
            return new PendingResult<>(new LoadPlayerScoreResult(new Status(Status.SIGN_IN_REQUIRED), null));
        }
        Long score;
        synchronized (scores) {
            score = scores.get(leaderboardId);
        }
        return new PendingResult<>(new LoadPlayerScoreResult(new Status(Status.SUCCESS), score == null ? null : new LeaderboardScore(score)));
    }

    /** Keeps the higher of the kept score and the submitted one. */
    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        if (!client.isConnected()) {
            return new PendingResult<>(new SubmitScoreResult(new Status(Status.SIGN_IN_REQUIRED), null));
        }
        long kept;
        synchronized (scores) {
            Long old = scores.get(leaderboardId);
            // A higher score always wins here, even where the service's leaderboard ranks lower
            // scores first.
            kept = old == null ? score : Math.max(old, score);
            scores.put(leaderboardId, kept);
        }
        return new PendingResult<>(new SubmitScoreResult(new Status(Status.SUCCESS), new ScoreSubmissionData(kept)));
    }

    public static final class LoadPlayerScoreResult implements Result {
        private final Status status;
        private final LeaderboardScore score;

        LoadPlayerScoreResult(Status status, LeaderboardScore score) {
            this.status = status;
            this.score = score;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** null when the player has no score there */
        public LeaderboardScore getScore() {
            return score;
        }
    }

    public static final class SubmitScoreResult implements Result {
        private final Status status;
        private final ScoreSubmissionData data;

        SubmitScoreResult(Status status, ScoreSubmissionData data) {
            this.status = status;
            this.data = data;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** null when the submit failed */
        public ScoreSubmissionData getScoreData() {
            return data;
        }
    }
}
