/*
 * Animation listener that, once a fade-out ends, sets the new text on the given text view and
 * fades it back in over durationMs. It then clears the layout's animating flag.
 */
package com.dordaren.bubl.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

class FrequencyPickerTextFadeListener implements Animation.AnimationListener {

    final FrequencyPickerLayout layout;

    final TextView textView;
    final String text;
    final long durationMs;

    FrequencyPickerTextFadeListener( FrequencyPickerLayout layout, TextView textView, String text, long durationMs ) {
        this.layout = layout;
        this.textView = textView;
        this.text = text;
        this.durationMs = durationMs;
    }

    /**
     * The text is swapped only here, while the view is invisible, so the change is not seen
     * mid-fade.
     */
    @Override public void onAnimationEnd( Animation arg0 ) {
        //swap text
        textView.setText( text );
        //restore text to visible
        final AlphaAnimation fadeIn = new AlphaAnimation( 0.0f , 1.0f ) ;
        fadeIn.setDuration( durationMs );
        fadeIn.setRepeatCount( 0 );
        fadeIn.setInterpolator( new AccelerateDecelerateInterpolator() );
        // The animating flag below is cleared as soon as the fade-in starts, not when it finishes.
        textView.startAnimation( fadeIn );
        //done
        layout.animating = false;
    }
    @Override public void onAnimationRepeat( Animation arg0 ) {}
    @Override public void onAnimationStart( Animation arg0 ) {}
}
