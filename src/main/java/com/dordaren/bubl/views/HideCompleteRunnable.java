/*
 * Finishes a SplashView's exit by telling its OverlayHost, if it has one. A touched bubble is
 * removed, and an untouched one is reported as escaped.
 */
package com.dordaren.bubl.views;

class HideCompleteRunnable implements Runnable {
    
    final HideAnimationListener listener;
    
    HideCompleteRunnable(HideAnimationListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        if (listener.owner.callback != null) {
            if (listener.owner.cancelled) {
                listener.owner.callback.removeOverlay(listener.owner);
            } else {
                listener.owner.callback.onOverlayEscaped(listener.owner);
            }
        }
    }
}
