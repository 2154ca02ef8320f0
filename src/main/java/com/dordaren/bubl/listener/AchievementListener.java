/*
 * Callbacks for the state of one achievement and for the end of a full sync.
 */
package com.dordaren.bubl.listener;

public interface AchievementListener {

    // Callbacks
    public void onAchievementProgress(int achievementId, int achievementSteps);
    public void onAchievementsUpdated();

}
