/*
 * Runs once after the bubble image is laid out, unregistering itself first. It then sizes the
 * ripple view to a square whose side is half the image height times the square root of two.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

class FloatingBubbleSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final FloatingBubbleScoreLayout layout;

    int lastHeight;

    FloatingBubbleSizeListener( FloatingBubbleScoreLayout layout ) {
        this.layout = layout;
        lastHeight = 0;
    }

    @SuppressLint( "NewApi" )
    @Override public void onGlobalLayout() {
        if( android.os.Build.VERSION.SDK_INT >= 16 )
            layout.image.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        else
            layout.image.getViewTreeObserver().removeGlobalOnLayoutListener( this );
        int h = layout.image.getMeasuredHeight();
        if( lastHeight != h ) {
            // For h = 100: h / 2 = 50, 2 * 2500 = 5000, square root about 70.7, cast down to 70.
            // The h / 2 step is integer division, so an odd height such as 101 also gives 50.
            int s = (int) Math.sqrt( 2.0d * ( Math.pow( h / 2 , 2.0d ) ) );
            layout.rippleView.getLayoutParams().width = s;
            layout.rippleView.getLayoutParams().height = s;
            layout.rippleView.requestLayout();
        }
        lastHeight = h;
    }
}
