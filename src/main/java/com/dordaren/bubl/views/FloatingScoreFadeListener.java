/*
 * Animation listener that waits for an earlier animation to end, then swaps in the new score text
 * and icon and fades the layout's rl view back in over durationMs. The start and repeat callbacks
 * are empty, so the swap happens only when the earlier animation finishes.
 */
package com.dordaren.bubl.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FloatingScoreFadeListener implements Animation.AnimationListener {

    final FloatingBubbleScoreLayout scoreLayout;
    final String text;
    final int iconSize;
    final long durationMs;

    FloatingScoreFadeListener( FloatingBubbleScoreLayout scoreLayout, String text, int iconSize, long durationMs ) {
        this.scoreLayout = scoreLayout;
        this.text = text;
        this.iconSize = iconSize;
        this.durationMs = durationMs;
    }

    @Override public void onAnimationEnd( Animation arg0 ) {
        //swap text and icon when animation is complete
        scoreLayout.scoreView.setText( text );
        // iconSize is passed unchanged to setNewIcon, which picks the icon.
        scoreLayout.setNewIcon( iconSize );

        //restore to visible
        final AlphaAnimation fadeIn = new AlphaAnimation( 0.0f , 1.0f ) ;
        // The alpha goes from 0 to 1 once (repeat count 0), easing in and out, so rl ends fully
        // visible.
        fadeIn.setDuration( durationMs );
        fadeIn.setRepeatCount( 0 );
        fadeIn.setInterpolator( new AccelerateDecelerateInterpolator() );
        scoreLayout.rl.startAnimation( fadeIn );
    }
    @Override public void onAnimationRepeat( Animation arg0 ) {}
    @Override public void onAnimationStart( Animation arg0 ) {}
}
