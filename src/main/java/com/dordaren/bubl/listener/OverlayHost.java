/*
 * Host that adds overlay views with given window layout parameters, removes them, and is told when
 * an overlay escapes.
 */
package com.dordaren.bubl.listener;

import android.view.View;
import android.view.WindowManager;

public interface OverlayHost {

    public void onOverlayEscaped(View overlayView);
    public void addOverlayWithParams(View overlayView, WindowManager.LayoutParams layoutParams);
    public void removeOverlay(View overlayView);

}
