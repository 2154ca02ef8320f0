/*
 * Runnable that holds a checked value and an immediate flag, and passes both to the view's
 * animateChecked when run, so the call can happen later than the moment it is created.
 */
package com.dordaren.bubl.views;

class StartStopStateUpdater implements Runnable {

    final StartStopView view;
    final boolean checked;
    final boolean immediate;

    StartStopStateUpdater( StartStopView view, boolean checked, boolean immediate ) {
        this.view = view;
        this.checked = checked;
        this.immediate = immediate;
    }

    @Override public void run() {
        view.animateChecked( checked , immediate );
    }
}
