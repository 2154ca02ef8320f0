package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

/**
 * Runs once after the indicator's first layout pass, then builds the view's slide animation.
 */
class StartStopLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final StartStopView view;

    StartStopLayoutListener( StartStopView view ) {
        this.view = view;
    }

    @SuppressLint( "NewApi" )
    @Override public void onGlobalLayout() {
        // API 16 added removeOnGlobalLayoutListener; earlier releases have only
        // removeGlobalOnLayoutListener. Removing it first keeps the animation from being rebuilt
        // on every layout.
        if( android.os.Build.VERSION.SDK_INT >= 16 )
            view.indicator.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        else
            view.indicator.getViewTreeObserver().removeGlobalOnLayoutListener( this );
        view.startSlideAnimation();
    }
}
