package com.dordaren.bubl.views;

/**
 * Sets the checkable's gravity before starting the slide, so the slide runs from the new position.
 */
class StartStopCheckableUpdater implements Runnable {

    final StartStopView view;

    StartStopCheckableUpdater( StartStopView view ) {
        this.view = view;
    }

    @Override public void run() {
        //position the checkable first
        view.setCheckableGravity( view.gravityMode );
        //then start the indicator's slide animation
        if( view.indicator != null )
            view.indicator.startAnimation( view.slideAnimation );
    }
}
