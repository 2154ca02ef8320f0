/*
 * Animation listener that, once the label's fade-out ends, sets the label to the view's current
 * text and fades it back in over durationMs.
 */
package com.dordaren.bubl.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class StartStopTextFadeListener implements Animation.AnimationListener {

    final StartStopView view;
    final int durationMs;

    StartStopTextFadeListener( StartStopView view, int durationMs ) {
        this.view = view;
        this.durationMs = durationMs;
    }

    /**
     * currentText is read when the fade-out ends, not when the listener is made, so the label
     * shows whatever text was set last.
     */
    @Override public void onAnimationEnd( Animation arg0 ) {
        //swap text
        view.label.setText( view.currentText );
        //restore text to visible
        final AlphaAnimation fadeIn = new AlphaAnimation( 0.0f , 1.0f ) ;
        fadeIn.setDuration( durationMs );
        fadeIn.setRepeatCount( 0 );
        fadeIn.setInterpolator( new AccelerateDecelerateInterpolator() );
        view.label.startAnimation( fadeIn );
    }
    @Override public void onAnimationRepeat( Animation arg0 ) {}
    @Override public void onAnimationStart( Animation arg0 ) {}
}
