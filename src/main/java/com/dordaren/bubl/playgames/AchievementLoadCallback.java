/*
 * Applies a Play Games achievement load to local state. For each remote achievement whose id is
 * known, it stores the remote state as text in PreferenceStore, copies it into the matching
 * in-memory entry's steps and reports it to the listener. A null or failed result does nothing,
 * not even the final onAchievementsUpdated.
 */
package com.dordaren.bubl.playgames;

import android.content.Context;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievement;
import com.dordaren.bubl.listener.AchievementListener;

import java.util.HashMap;

class AchievementLoadCallback implements ResultCallback {

    final AchievementManager manager;
    final HashMap idsByName;
    final Context context;
    final AchievementListener listener;

    AchievementLoadCallback(AchievementManager manager, HashMap idsByName, Context context, AchievementListener listener) {
        this.manager = manager;
        this.idsByName = idsByName;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResult(Result result) {
        // The cast relies on this callback being attached only to an Achievements.load call, as
        // syncAchievements does.
        applyResult((com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult) result);
    }

    public void applyResult(com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult result) {

        if (result != null && result.getStatus().isSuccess()) {

            for (Achievement a : result.getAchievements()) {

                // A remote achievement missing from the map is skipped entirely, so it touches
                // neither storage nor the listener.
                if (idsByName.get(a.getAchievementId()) !=  null) {

                    // get latest from remote
                    PreferenceStore.setStringValue(context,
                                                   (int)idsByName.get(a.getAchievementId()),
                                                   a.getState() + "");

                    // store steps
                    for (int i = 0; i < manager.getAchievements(context).size(); i++) {

                        // keyAt(i) equals the entry's local id, so this search lands on the id
                        // already found in idsByName; it has to scan because only the remote id
                        // string is compared.
                        int key = manager.achievements.keyAt(i);

                        /**
                         * match by remote achievement id
                         */
                        if (((AchievementInfo)(manager.achievements.get(key))).achievementId.equals(a.getAchievementId())) {
                            ((AchievementInfo)(manager.achievements.get(key))).steps = a.getState();
                            break;
                        }

                    }

                    if (listener != null) {
                        listener.onAchievementProgress((int)idsByName.get(a.getAchievementId()), a.getState());
                    }

                }

            }

            // The buffer is released only on success and only after the loop, so no Achievement
            // object from it may be used past this point.
            result.getAchievements().release();

            if (listener != null) {
                listener.onAchievementsUpdated();
            }

        }

    }

}
