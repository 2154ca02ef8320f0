/*
 * Reapplies a CheckableLayout's stored checkableGravity and restarts its animation on the check
 * view when one exists.
 */
package com.dordaren.bubl.views;

class CheckableRunnable implements Runnable {
    
    final CheckableLayout layout;
    
    CheckableRunnable(CheckableLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        layout.setCheckableGravity(layout.checkableGravity);
        if (layout.checkView != null) {
            layout.checkView.startAnimation(layout.animation);
        }
    }
}
