/*
 * Times a press on an achievement icon and unlocks achievement 556003 through PreferenceStore when
 * the finger lifts more than the adapter's holdDelay after it went down; the press time is kept on
 * the adapter.
 */
package com.dordaren.bubl.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.dordaren.bubl.playgames.PreferenceStore;

/**
 * Listens to touch events for achievement view holder
 */
class AchievementTouchListener implements View.OnTouchListener {
  final AchievementAdapter adapter;
  
  AchievementTouchListener(AchievementAdapter adapter) {
    this.adapter = adapter;
  }
  
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      adapter.lastTouchTime = System.currentTimeMillis();
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      if (System.currentTimeMillis() - adapter.lastTouchTime > adapter.holdDelay) {
        // held long enough, unlock the achievement
        new PreferenceStore(adapter.activity, adapter.apiClient).unlockAchievement(556003, adapter.activity, adapter.activity);
      }
    }
    
    // Returning true consumes the touch, so the view keeps getting the event stream through
    // ACTION_UP.
    return true;
  }
}
