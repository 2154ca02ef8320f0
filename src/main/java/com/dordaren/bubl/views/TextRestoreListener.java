package com.dordaren.bubl.views;

import android.view.animation.Animation;

/**
 * After a fade-in of the right-hand text ends, starts another fade if its value changed in the
 * meantime.
 */
class TextRestoreListener implements Animation.AnimationListener {
    final TextFadeListener parent;
    
    TextRestoreListener(TextFadeListener parent) {
        this.parent = parent;
    }

    public void onAnimationEnd(Animation animation) {
        
        if (parent.view == parent.owner.rightText
                && !parent.view.getText().toString().equals(parent.owner.rightValue)) {
            parent.owner.animateTextChange(parent.view, parent.owner.rightValue);
        }
    }

    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationStart(Animation animation) {}
}
