// Stand-in for Play games services' Leaderboards.SubmitScoreResult.
package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class p implements Result {
    private final Status status;
    private final ScoreSubmissionData data;

    p(Status status, ScoreSubmissionData data) {
        this.status = status;
        this.data = data;
    }

    @Override
    public Status b() {
        return status;
    }

    /** getScoreData; null when the submit failed */
    public ScoreSubmissionData c() {
        return data;
    }
}
