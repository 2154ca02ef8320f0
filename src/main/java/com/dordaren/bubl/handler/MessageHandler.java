/*
 * Forwards every message delivered on this Handler's looper to one MessageListener; with a null
 * listener, messages are dropped.
 */
package com.dordaren.bubl.handler;

import android.os.Handler;
import android.os.Message;

import com.dordaren.bubl.listener.MessageListener;

public class MessageHandler extends Handler {

    private MessageListener listener = null;

    public MessageHandler(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

}
