/*
 * Supplies five fragment pages to a view pager and fans out app events to the fragments that
 * currently exist. instantiateItem records each live fragment by position and destroyItem drops
 * it, so the sign-in, achievement, timer, value, counter and layout callbacks reach only fragments
 * the pager holds. Bar and ad heights are stored and pushed to live fragments, and getItem passes
 * the stored values as arguments to fragments created later.
 */
package com.dordaren.bubl.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dordaren.bubl.fragments.AchievementsFragment;
import com.dordaren.bubl.fragments.BaseFragment;
import com.dordaren.bubl.fragments.DashboardFragment;
import com.dordaren.bubl.fragments.ReleaseShareFragment;
import com.dordaren.bubl.fragments.ScoresFragment;
import com.dordaren.bubl.fragments.SettingsFragment;
import com.dordaren.bubl.listener.AchievementListener;
import com.dordaren.bubl.listener.CounterListener;
import com.dordaren.bubl.listener.LongValueListener;
import com.dordaren.bubl.listener.TimeListener;

public class ContentPagerAdapter extends FragmentPagerAdapter 
    implements com.google.example.games.basegameutils.GameHelper.GameHelperListener, 
    AchievementListener, LongValueListener, TimeListener, CounterListener {
  /**
   * Live fragments keyed by page position; every broadcast method iterates over its values.
   */
  SparseArray fragmentsByPosition = new SparseArray();
  
  /**
   * Last heights passed to the setters, 0 until set; getItem copies them into the arguments of new
   * fragments.
   */
  private int statusBarHeight = 0, navBarHeight = 0, adViewHeight = 0;
  
  public ContentPagerAdapter(FragmentManager fm) {
    super(fm);
  }
  
  /**
   * Get the fragment type.
   * @return The fragment type.
   */
  public int getFragmentType() {
    return 1;
  }
  
  @Override
  public Fragment getItem(int position) {
    BaseFragment frag;
    
    // return appropriate fragment 
    switch(position) {
      // Positions 0 to 4 map to settings, dashboard, scores, release-share and achievements; any
      // other position also yields a dashboard.
      case 0:
        frag = new SettingsFragment();
        break;
      case 1:
        frag = new DashboardFragment();
        break;
      case 2:
        frag = new ScoresFragment();
        break;
      case 3:
        frag = new ReleaseShareFragment();
        break;
      case 4:
        frag = new AchievementsFragment();
        break;
      default:
        frag = new DashboardFragment();
        break;
    }
    
    // Arguments are set only when some height is non-zero, so a fragment created before any height
    // is known gets no bundle.
    if (navBarHeight > 0 || statusBarHeight > 0 || adViewHeight > 0) {
    
      Bundle args = new Bundle();
      // Keys are nh for the navigation bar, sh for the status bar and avh for the value held in
      // adViewHeight; for example, navBar 48 with the others 0 still yields a bundle with all
      // three keys.
      args.putInt("nh", navBarHeight);
      args.putInt("sh", statusBarHeight);
      args.putInt("avh", adViewHeight);
      frag.setArguments(args);
    }
    
    return frag;
  }
  
  @Override
  public int getCount() {
    // Fixed at five, matching cases 0 to 4 in getItem.
    return 5;
  }
  
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // super returns a fragment already held by the fragment manager or a new one from getItem;
    // either way it is recorded so the broadcasts below reach it.
    BaseFragment fragment = (BaseFragment)super.instantiateItem(container, position);
    if (fragment instanceof BaseFragment) {
      fragmentsByPosition.put(position, fragment);
    }
    return fragment;
  }
  
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Removed before the superclass destroys it, so broadcasts stop reaching a destroyed page.
    fragmentsByPosition.remove(position);
    super.destroyItem(container, position, object);
  }
  
  @Override
  public void onSignedIn() {
    // Each broadcast below walks the sparse array by index; with no live fragments it does
    // nothing.
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).onSignedIn();
    }
  }
  
  @Override
  public void onSignedOut() {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).onSignedOut();
    }
  }
  
  public void setRunning(boolean running) {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).setRunning(running);
    }
  }
  
  public void setStatusBarHeight(int statusBarHeight) {
    // Stored first so fragments made later get the value through getItem's arguments, then pushed
    // to the live ones; the two setters below follow the same pattern.
    this.statusBarHeight = statusBarHeight;
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).setStatusBarHeight(statusBarHeight);
    }
  }
  
  public void setNavBarHeight(int navBarHeight) {
    this.navBarHeight = navBarHeight;
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).setNavigationBarHeight(navBarHeight);
    }
  }
  
  public void setActionBarHeight(int actionBarHeight) {
    // Stored in adViewHeight and passed to setAdViewHeight, the key read by new fragments as "avh".
    adViewHeight = actionBarHeight;
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).setAdViewHeight(adViewHeight);
    }
  }

  @Override
  public void onAchievementsUpdated() {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).onAchievementsUpdated();
    }
  }

  @Override
  public void onAchievementProgress(int achievementId, int progress) {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).onAchievementProgress(achievementId, progress);
    }
  }

  @Override
  public void onUpdate(Long value) {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).onUpdate(value);
    }
  }

  @Override
  public void onStart(Long value) {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).onStart(value);
    }
  }

  @Override
  public void onFailure(Long value) {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).onFailure(value);
    }
  }

  @Override
  public void onFinish(Long value) {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).onFinish(value);
    }
  }

  @Override
  public void onValueReady(Long value) {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).onValueReady(value);
    }
  }

  public void refreshLabels(boolean initial) {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).refreshLabels(initial);
    }
  }

  @Override
  public void onTimeUpdated(long millisec) {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).onTimeUpdated(millisec);
    }
  }

  @Override
  public void onCounterChanged(int achievementId, long steps) {
    for (int i = 0; i < fragmentsByPosition.size(); i++) {
      ((BaseFragment)fragmentsByPosition.valueAt(i)).onCounterChanged(achievementId, steps);
    }
  }
}
