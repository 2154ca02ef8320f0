package com.dordaren.bubl.views;

import android.view.animation.Animation;

/**
 * After a fade-in ends, starts another fade if the right-hand value changed in the meantime. It
 * checks against rightValue even for the left text.
 */
class TextRestoreListener implements Animation.AnimationListener {
    final TextFadeListener parent;
    
    TextRestoreListener(TextFadeListener parent) {
        this.parent = parent;
    }

    public void onAnimationEnd(Animation animation) {
        
        if (!parent.view.getText().toString().equals(parent.owner.rightValue)) {
            parent.owner.animateTextChange(parent.view, parent.owner.rightValue);
        }
    }

    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationStart(Animation animation) {}
}
