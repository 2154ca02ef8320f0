/*
 * Keeps the tutorial's right button label in step with swipes by passing each newly selected page
 * index to TutorialDialog.updateButtonText; scroll callbacks are ignored.
 */
package com.dordaren.bubl.dialog;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener { 
  final TutorialDialog dialog;
  
  PageChangeListener(TutorialDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int index) {
    dialog.updateButtonText(index);
  }
}
