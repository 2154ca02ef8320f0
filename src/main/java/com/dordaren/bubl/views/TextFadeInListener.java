/*
 * Reusable animation listener that, when a fade-out ends, puts the given text into the given text
 * view and fades it back in over durationMs.
 */
package com.dordaren.bubl.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

final class TextFadeInListener implements Animation.AnimationListener {

    final TextView textView;
    final String text;
    final int durationMs;

    TextFadeInListener( TextView textView, String text, int durationMs ) {
        this.textView = textView;
        this.text = text;
        this.durationMs = durationMs;
    }

    /**
     * The start and repeat callbacks are empty, so the text is set only once, after the earlier
     * animation has finished and the view is transparent.
     */
    @Override public void onAnimationEnd( Animation arg0 ) {
        //set new text
        textView.setText( text );
        //restore to visible
        final AlphaAnimation fadeIn = new AlphaAnimation( 0.0f , 1.0f ) ;
        fadeIn.setDuration( durationMs );
        fadeIn.setRepeatCount( 0 );
        fadeIn.setInterpolator( new AccelerateDecelerateInterpolator() );
        textView.startAnimation( fadeIn );
    }
    @Override public void onAnimationRepeat( Animation arg0 ) {}
    @Override public void onAnimationStart( Animation arg0 ) {}
}
