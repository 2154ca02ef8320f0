// Stand-in for Play games services' Achievements.UpdateAchievementResult.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class e implements Result {
    private final Status status;

    e(Status status) {
        this.status = status;
    }

    @Override
    public Status b() {
        return status;
    }
}
