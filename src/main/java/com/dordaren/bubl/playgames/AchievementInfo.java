/*
 * Mutable record for one achievement: its remote id string, its local numeric id, the value kept
 * in steps, three string resource ids, an extra integer, and index, its place in
 * AchievementManager's build order.
 */
package com.dordaren.bubl.playgames;

public class AchievementInfo {

    public AchievementInfo(final int inx, final String achId, final int id, final int steps,
            final int title, final int bef, final int after, final int xtra) {
        index = inx;
        achievementId = achId;
        this.id = id;
        this.steps = steps;
        titleRes = title;
        beforeRes = bef;
        afterRes = after;
        extraValue = xtra;
    }

    public String achievementId;
    public int id = 0;
    public int steps;
    public int titleRes;
    public int beforeRes;
    public int afterRes;
    public int index = 0;
    public int extraValue = 0;

}
