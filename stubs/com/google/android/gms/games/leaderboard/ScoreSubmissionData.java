// Stand-in for Play games services' ScoreSubmissionData: the score kept after a submit.
package com.google.android.gms.games.leaderboard;

public final class ScoreSubmissionData {
    private final long rawScore;

    ScoreSubmissionData(long rawScore) {
        this.rawScore = rawScore;
    }

    /** The kept score for a time span (only all-time scores are kept, so for any span) */
    public Result getScoreResult(int timeSpan) {
        return new Result(rawScore);
    }

    /** ScoreSubmissionData.Result. */
    public static final class Result {
        public final long rawScore;

        Result(long rawScore) {
            this.rawScore = rawScore;
        }
    }
}
