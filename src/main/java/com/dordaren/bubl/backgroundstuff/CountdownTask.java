package com.dordaren.bubl.backgroundstuff;

import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.util.NotificationHelper;

/**
 * Counts down from 10 seconds in one-second ticks. It reposts itself until the time runs out.
 */
class CountdownTask implements Runnable {

    final SplasherService service;
    int remainingMillis;

    CountdownTask(SplasherService svc) {
        service = svc;
        // Ten seconds in all. The first run drops it to 9000, so nine notification ticks happen
        // before the end.
        remainingMillis = 10000;
    }

    @Override
    public void run() {
        remainingMillis = remainingMillis - 1000;

        if (remainingMillis > 0) {
            NotificationHelper.showExtraReleased(service, remainingMillis);
            // The tick repeats while time is left; at zero it repeats only while the screen is locked.
            service.delayedHandler.postDelayed(this, 1000);
        } else {
            // If the screen is locked when the time ends, the task checks again a second later.
            if (service.screenUnlocked) {
                NotificationHelper.cancelExtraReleased(service);

                service.delayedHandler.removeCallbacksAndMessages(null);
                // The handler is set to null, so a later tick would need a new handler.
                service.delayedHandler = null;
                /** splash counter */
                long splashCount = PreferenceStore.getCounter(service, 567988) + 1;
                PreferenceStore.setCounter(service, 567988, splashCount);
                service.onCounterChanged(567988, splashCount);

                /** update clients with new state */
                service.sendStateToClients();

                service.addOverlay(true);
            } else {
                service.delayedHandler.postDelayed(this, 1000);
            }
        }
    }

}
