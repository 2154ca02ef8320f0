package com.dordaren.bubl.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of an achievement list item
 */
class AchievementViewHolder {
  /**
   * Kept so the holder can reach adapter state; getView only uses the view fields.
   */
  final AchievementAdapter adapter;
  
  /**
   * Text describing achievement.
   */
  public TextView titleView; 

  /** 
   * The subtitle. 
   */ 
  public TextView subtitleView; 
  
  /** 
   * The icon. 
   */ 
  public ImageView iconView;
  
  /**
   * The separator.
   */
  public View separatorView;
  
  AchievementViewHolder(AchievementAdapter adapter) {
    this.adapter = adapter;
  }
}
