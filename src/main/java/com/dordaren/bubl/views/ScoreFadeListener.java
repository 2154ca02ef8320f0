/*
 * Second half of a score text cross-fade on FloatingBubbleScoreLayout. Once the fade-out ends, it
 * swaps in the new text and fades scoreView back in over the same duration.
 */
package com.dordaren.bubl.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ScoreFadeListener implements Animation.AnimationListener {
    final FloatingBubbleScoreLayout layout;
    final String text;
    final long duration;
    
    ScoreFadeListener(FloatingBubbleScoreLayout layout, String text, long duration) {
        this.layout = layout;
        this.text = text;
        this.duration = duration;
    }
    
    public void onAnimationEnd(Animation animation) {
        // The text changes while the view is fully transparent, so the switch itself is not
        // visible.
        layout.scoreView.setText(text);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(duration);
        fadeIn.setRepeatCount(0);
        fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());

        layout.scoreView.startAnimation(fadeIn);        
    }

    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationStart(Animation animation) {}
}
