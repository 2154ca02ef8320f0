/*
 * Animation listener that, once the fade-out on the release share info layout ends, puts the new
 * text into its text view. It then fades the text view back in over durationMs, once, easing in
 * and out.
 */
package com.dordaren.bubl.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ReleaseShareInfoFadeListener implements Animation.AnimationListener {

    final ReleaseShareInfoLayout layout;
    final String text;
    final int durationMs;

    ReleaseShareInfoFadeListener( ReleaseShareInfoLayout layout, String text, int durationMs ) {
        this.layout = layout;
        this.text = text;
        this.durationMs = durationMs;
    }

    /**
     * The start and repeat callbacks are empty, so the text changes only after the earlier
     * animation has fully run.
     */
    @Override public void onAnimationEnd( Animation arg0 ) {
        //set new text
        layout.textView.setText( text );
        //restore text to visible
        final AlphaAnimation fadeIn = new AlphaAnimation( 0.0f , 1.0f ) ;
        // durationMs is an int here, widened to the long that setDuration takes.
        fadeIn.setDuration( durationMs );
        fadeIn.setRepeatCount( 0 );
        fadeIn.setInterpolator( new AccelerateDecelerateInterpolator() );
        layout.textView.startAnimation( fadeIn );
    }
    @Override public void onAnimationRepeat( Animation arg0 ) {}
    @Override public void onAnimationStart( Animation arg0 ) {}
}
