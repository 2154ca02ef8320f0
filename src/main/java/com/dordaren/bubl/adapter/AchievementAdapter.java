/*
 * Fills a list with achievement rows taken from AchievementManager. notifyDataSetChanged rebuilds
 * the rows: the manager's achievements are sorted by index, then regrouped so rows with steps 0
 * come first, then steps 1, then steps 2. Each achievement id keeps the icon first picked for it
 * by ColorPalette.randomAppIcon across rebuilds. getView binds a row through a view holder kept as
 * the view tag and picks text, icon and separator from the steps value. It attaches the shared
 * touch listener only to the row for id 556003 while its steps is not 0. Items start empty, so
 * notifyDataSetChanged must run before the list shows anything.
 */
package com.dordaren.bubl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
import com.dordaren.bubl.playgames.AchievementInfo;
import com.dordaren.bubl.playgames.AchievementManager;
import com.dordaren.bubl.util.ColorPalette;

import java.util.ArrayList;
import java.util.Collections;

/** 
 * An adapter that displays achievement list items. 
 */ 
public class AchievementAdapter extends BaseAdapter { 
 MainActivity activity = null; 
 GoogleApiClient apiClient = null; 
 /**
  * Rows in display order; cleared and refilled by notifyDataSetChanged, read by getCount, getItem
  * and getView.
  */
 ArrayList items = new ArrayList(); 
 LayoutInflater inflater;
 /**
  * Time of the last ACTION_DOWN on the hold icon, written and read by AchievementTouchListener.
  */
 long lastTouchTime;
 
 @SuppressLint("UseSparseArrays")
 SparseArray iconsById = new SparseArray();

 /**
  * Milliseconds that must pass between pressing and lifting the icon before the unlock fires.
  */
 int holdDelay = 3000;

 private View.OnTouchListener touchListener = new AchievementTouchListener(this);
 
 public AchievementAdapter(MainActivity activity) {
  super(); 
  this.activity = activity; 
  this.apiClient = activity.getApiClient(); 
  inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 } 

 /**
  * Copies the sparse array's values into a list in key order, then sorts them by index with
  * AchievementComparator; null input returns null.
  */
 private static ArrayList toSortedList(SparseArray ach) { 
  if (ach == null) return null; 
  ArrayList result = new ArrayList(ach.size()); 
  for (int i = 0; i < ach.size(); i++) { 
   result.add(ach.valueAt(i)); 
  } 
  Collections.sort(result, new AchievementComparator()); 
  return result; 
 } 

 private void addItem(AchievementInfo achievementInfo) { 
   if (achievementInfo != null) { 
     items.add(achievementInfo);

     // reuse id icons
     if (iconsById.get(achievementInfo.id) == null) {
       iconsById.put(achievementInfo.id, ColorPalette.randomAppIcon());
     }
   } 
 } 

 @Override 
 public int getCount() { 
  return items.size(); 
 } 

 @Override 
 public Object getItem(int position) { 
  return items.get(position); 
 } 

 @Override 
 public long getItemId(int position) { 
  // Every row reports id 0, so row ids cannot tell items apart.
  return 0; 
 } 

 @Override 
 public View getView(int position, View convertView, ViewGroup parent) {
   // ViewHolder pattern to reduce expensive calls to findViewById 
   AchievementViewHolder viewHolder; 

   // A row is inflated only when no recycled view is given; its child views are looked up and
   // styled once and kept in the holder tag.
   if (convertView == null) { 
     convertView = inflater.inflate(R.layout.list_item_ach, parent, false); 
     viewHolder = new AchievementViewHolder(this); 

     viewHolder.titleView = (TextView) convertView.findViewById(R.id.list_item_ach_line1);
     BublApplication.applyTextStyle(viewHolder.titleView, BublApplication.semiboldFont);
     viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.list_item_ach_line2);
     BublApplication.applyTextStyle(viewHolder.subtitleView, BublApplication.lightItalicFont);
     viewHolder.iconView = (ImageView) convertView.findViewById(R.id.list_item_ach_image);
     viewHolder.separatorView = convertView.findViewById(R.id.list_item_ach_separator);
     convertView.setTag(viewHolder);

   } 
   else { 
     viewHolder = (AchievementViewHolder) convertView.getTag(); 
   } 

   AchievementInfo ach = (AchievementInfo)getItem(position);
   viewHolder.titleView.setText(ach.titleRes);

   // Rows with steps 0 show the after text and their own icon; other rows show the before text, a
   // fixed white icon and no separator.
   if (ach.steps == 0) {
     viewHolder.subtitleView.setText(ach.afterRes);
     // addItem stores an icon for every listed id, so the Integer unboxing finds a value here.
     viewHolder.iconView.setImageResource((Integer) iconsById.get(ach.id));
     
     // show a separator only after the last item with steps == 0
     if (position + 1 >= getCount() || ((AchievementInfo)getItem(position + 1)).steps == 0) {
       // Example with steps 0, 0, 1: the first row hides the separator because its next row also
       // has steps 0, and the second shows it because its next row has steps 1.
       viewHolder.separatorView.setVisibility(View.GONE);
     } else {
       viewHolder.separatorView.setVisibility(View.VISIBLE);
     }
   } else {
     viewHolder.subtitleView.setText(ach.beforeRes);
     viewHolder.iconView.setImageResource(R.drawable.white_app);
     viewHolder.separatorView.setVisibility(View.GONE);
   }
   
   // holding this icon long enough unlocks achievement 556003
   if (ach.id == 556003 && ach.steps != 0) {
     // Views are recycled, so every other row clears the listener; a reused view would otherwise
     // keep it.
     viewHolder.iconView.setOnTouchListener(touchListener);
   } else {
     viewHolder.iconView.setOnTouchListener(null);
   }
   
   return convertView; 
 } 

 @Override 
 public void notifyDataSetChanged() { 
  // refresh items from achievement manager 
  ArrayList sortedList = toSortedList(AchievementManager.getInstance().getAchievements(activity)); 
  // Items whose steps is not 0, 1 or 2 are left out, and the index order from toSortedList is kept
  // within each group.
  items.clear(); 
  
  // items with steps == 0 first
  for (int i = 0; i < sortedList.size(); i++) {
    if (((AchievementInfo) sortedList.get(i)).steps == 0) addItem((AchievementInfo) sortedList.get(i));
  }
  // then steps == 1
  for (int i = 0; i < sortedList.size(); i++) {
    if (((AchievementInfo) sortedList.get(i)).steps == 1) addItem((AchievementInfo) sortedList.get(i));
  }
  // then steps == 2
  for (int i = 0; i < sortedList.size(); i++) {
    if (((AchievementInfo) sortedList.get(i)).steps == 2) addItem((AchievementInfo) sortedList.get(i)); 
  } 
  // trigger refresh 
  super.notifyDataSetChanged(); 
 } 
}
