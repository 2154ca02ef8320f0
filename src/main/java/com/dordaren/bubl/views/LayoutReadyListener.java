package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

/**
 * Runs once after the check icon's first layout pass, then sets up the layout's sizes and
 * animation.
 */
class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CheckableLayout layout;

    LayoutReadyListener( CheckableLayout layout ) {
        this.layout = layout;
    }

    @SuppressLint( "NewApi" )
    @Override public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from API 16; older releases offer only the old
        // spelling. Removing the listener first makes it run once.
        if( android.os.Build.VERSION.SDK_INT >= 16 )
            layout.checkView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        else
            layout.checkView.getViewTreeObserver().removeGlobalOnLayoutListener( this );
        layout.layoutAndAnimate();
    }
}
