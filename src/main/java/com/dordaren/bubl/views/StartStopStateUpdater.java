package com.dordaren.bubl.views;

/**
 * Posted runnable that applies a checked state, with or without animation.
 */
class StartStopStateUpdater implements Runnable {

    final StartStopView view;
    final boolean checked;
    final boolean animate;

    StartStopStateUpdater( StartStopView view, boolean checked, boolean animate ) {
        this.view = view;
        this.checked = checked;
        this.animate = animate;
    }

    @Override public void run() {
        view.animateChecked( checked , animate );
    }
}
