/*
 * Keeps SplasherService's overlays and its screenUnlocked flag in step with system broadcasts. A
 * configuration change removes every overlay and reruns the service's start command. Screen,
 * user-present and dream broadcasts set screenUnlocked, which CountdownTask checks before its
 * final step.
 */
package com.dordaren.bubl.backgroundstuff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dordaren.bubl.views.SplashView;

import java.util.ListIterator;

class ScreenReceiver extends BroadcastReceiver {

    final SplasherService service;

    ScreenReceiver(SplasherService svc) {
        service = svc;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED")) {
            ListIterator<SplashView> iterator = service.overlays.listIterator();
            while(iterator.hasNext()){
                // If removing a view throws, iterator.remove() is skipped, so that view stays in
                // the list.
                try {
                    SplashView overlayView = iterator.next();
                    service.windowManager.removeView(overlayView);
                    iterator.remove();
                } catch (Exception e) {
                    // failures to remove a view are ignored
                }
            }
            // This is called with a null intent once the list has been emptied, so the service
            // builds its overlays afresh for the new configuration.
            service.onStartCommand(null, 0, 0);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // Screen on alone does not mean unlocked, so the service decides; only
            // ACTION_USER_PRESENT sets true outright.
            service.screenUnlocked = service.isScreenUnlocked();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            service.screenUnlocked = false;
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            service.screenUnlocked = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (intent.getAction().equals(Intent.ACTION_DREAMING_STARTED)) {
                service.screenUnlocked = false;
            } else if (intent.getAction().equals(Intent.ACTION_DREAMING_STOPPED)) {
                service.screenUnlocked = service.isScreenUnlocked();
            }
        }
    }

}
