package com.dordaren.bubl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class SplasherConnection implements ServiceConnection {
    final MainActivity activity;

    SplasherConnection(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the messenger and registers this activity's reply messenger with message 90, the
     * counterpart of 99 sent when unbinding.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // This is called when the connection with the service has been
        // established; we talk to the service through a Messenger.

        activity.serviceMessenger = new Messenger(service);

        try {
            Message msg = Message.obtain(null, 90);
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            // There is nothing special we need to do if the service has crashed.
        }
    }

    /**
     * Only the messenger is cleared; serviceBound stays true, so sends are skipped until the
     * service reconnects.
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
        // This is called when the connection with the service has been
        // unexpectedly disconnected -- that is, its process crashed.
        activity.serviceMessenger = null;
    }
}
