package com.dordaren.bubl.dialog;

import android.support.v4.view.cw;

class PageChangeListener implements cw { 
  final TutorialDialog dialog;
  
  PageChangeListener(TutorialDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void b(int state) {
  }

  @Override
  public void a(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void a(int index) {
    // Keeps the button text right when the user swipes rather than taps.
    dialog.updateButtonText(index);
  }
}
