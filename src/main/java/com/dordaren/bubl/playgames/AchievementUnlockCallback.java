/*
 * Reports an achievement's locally held steps to the listener once its remote unlock succeeds.
 */
package com.dordaren.bubl.playgames;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.dordaren.bubl.listener.AchievementListener;

class AchievementUnlockCallback implements ResultCallback {

    final AchievementManager manager;
    final AchievementListener listener;
    final AchievementInfo info;

    AchievementUnlockCallback(final AchievementManager manager,
            final AchievementListener listener, final AchievementInfo info) {
        this.manager = manager;
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void onResult(Result result) {
        applyUnlock((com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult) result);
    }

    public void applyUnlock(final com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult result) {

        if (result != null && result.getStatus().isSuccess()) {

            if (listener != null) {
                // info.steps is read when the result arrives, not when the unlock was sent, so a
                // reset or load in between changes what is reported. A failed or null result
                // reports nothing.
                listener.onAchievementProgress(info.id, info.steps);
            }

        }

    }

}
