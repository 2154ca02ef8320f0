/*
 * Runnable that starts the layout's stored animation on its border view, and does nothing while
 * the border view is null.
 */
package com.dordaren.bubl.views;

class FloatingBubbleStartAnimationTask implements Runnable {

    final FloatingBubbleScoreLayout layout;

    FloatingBubbleStartAnimationTask( FloatingBubbleScoreLayout layout ) {
        this.layout = layout;
    }

    @Override public void run() {
        if( layout.borderView != null )
            layout.borderView.startAnimation( layout.animation );
    }
}
