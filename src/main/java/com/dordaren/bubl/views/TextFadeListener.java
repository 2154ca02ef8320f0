/*
 * Second stage of a StatsLayout text fade. After the fade-out ends, it sets the new text and fades
 * the view back in over the same duration. The end of that fade-in goes to TextRestoreListener.
 */
package com.dordaren.bubl.views;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

class TextFadeListener implements Animation.AnimationListener {
    final StatsLayout owner;
    final TextView view;
    final String text;
    final int duration;
    
    TextFadeListener(StatsLayout owner, TextView view, String text, int duration) {
        this.owner = owner;
        this.view = view;
        this.text = text;
        this.duration = duration;
    }
    
    public void onAnimationEnd(Animation animation) {
        // The text is swapped while the view is fully transparent.
        view.setText(text);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(duration);
        fadeIn.setRepeatCount(0);
        fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());

        // TextRestoreListener reads this listener's view and owner once the fade-in ends.
        fadeIn.setAnimationListener(new TextRestoreListener(this));

        view.startAnimation(fadeIn);        
    }

    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationStart(Animation animation) {}
}
