/*
 * Runnable that starts the given translate animation on the given view when run.
 */
package com.dordaren.bubl.views;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class ViewAnimationStarter implements Runnable {

    final View view;
    final TranslateAnimation animation;

    ViewAnimationStarter( View view, TranslateAnimation animation ) {
        this.view = view;
        this.animation = animation;
    }

    @Override public void run() {
        // A null view is skipped, so running this with no view does nothing.
        if( view != null )
            view.startAnimation( animation );
    }
}
