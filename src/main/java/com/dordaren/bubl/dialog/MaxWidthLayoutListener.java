/*
 * Caps the tutorial pager once, after its first global layout: the width at maxWidth and the
 * height at three fifths of maxWidth, each applied through the layout params and a new layout
 * request.
 */
package com.dordaren.bubl.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * Sets max width for the view pager in the TutorialDialog
 */
class MaxWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final int maxWidth;
  final TutorialDialog dialog;
  
  MaxWidthLayoutListener(TutorialDialog dialog, int maxWidth) {
    this.dialog = dialog;
    this.maxWidth = maxWidth;
  }
  
  @SuppressLint("NewApi")
  @Override
  public void onGlobalLayout() {
    // function name changed in 16
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      // The listener removes itself first, so it runs only once; below API 16 the older method
      // name is used.
      dialog.pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    } else {
      dialog.pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
    if (dialog.pager.getMeasuredWidth() > maxWidth) {
      dialog.pager.getLayoutParams().width = maxWidth;
      dialog.pager.requestLayout();
    }
    
    // limit height to 3/5 of the max width
    int maxViewHeight = maxWidth * 3/5;
    if (dialog.pager.getMeasuredHeight() > maxViewHeight) {
      dialog.pager.getLayoutParams().height = maxViewHeight;
      dialog.pager.requestLayout();
    }
  }
}
