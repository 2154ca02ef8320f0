package com.dordaren.bubl.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Sets max width for the bottom button layout in the TutorialDialog
 */
class MaxHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  /**
   * The name mentions height, but only the width is limited here.
   */
  final int maxWidth;
  final TutorialDialog dialog;
  final View view;
  
  MaxHeightLayoutListener(TutorialDialog dialog, View view, int maxWidth) {
    this.dialog = dialog;
    this.maxWidth = maxWidth;
    this.view = view;
  }
  
  @SuppressLint("NewApi")
  @Override
  public void onGlobalLayout() {
    // function name changed in 16
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    } else {
      view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
    // The new width is set on the layout params, and a new layout applies it.
    if (view.getMeasuredWidth() > maxWidth) {
      view.getLayoutParams().width = maxWidth;
      view.requestLayout();
    }
  }
}
