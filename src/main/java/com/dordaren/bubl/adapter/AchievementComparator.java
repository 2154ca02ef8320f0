/*
 * Orders achievements by ascending index; compare casts both arguments to AchievementInfo and
 * hands them to compareOrder, which returns -1, 0 or 1.
 */
package com.dordaren.bubl.adapter;

import com.dordaren.bubl.playgames.AchievementInfo;

import java.util.Comparator;

/** 
 * Comparator for sorting achievements by their index. 
 */ 
final class AchievementComparator implements Comparator { 

  public int compareOrder(AchievementInfo a1, AchievementInfo a2) { 
    return Integer.signum(a1.index - a2.index);
  } 

  @Override
  public int compare(Object o1, Object o2) { 
    AchievementInfo a1 = (AchievementInfo) o1;
    AchievementInfo a2 = (AchievementInfo) o2;
    return compareOrder(a1, a2); 
  } 
}
