// Stand-in for Play games services' ScoreSubmissionData: the score kept after a submit.
package com.google.android.gms.games.c;

public final class ScoreSubmissionData {
    private final long rawScore;

    ScoreSubmissionData(long rawScore) {
        this.rawScore = rawScore;
    }

    /** getScoreResult: the kept score for a time span (only all-time scores are kept, so for any span) */
    public Result a(int timeSpan) {
        return new Result(rawScore);
    }

    /** ScoreSubmissionData.Result; its field a is rawScore. */
    public static final class Result {
        public final long a;

        Result(long rawScore) {
            a = rawScore;
        }
    }
}
