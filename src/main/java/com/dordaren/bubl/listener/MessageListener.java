/*
 * Receives Android Messages, such as those forwarded by MessageHandler.
 */
package com.dordaren.bubl.listener;

import android.os.Message;

public interface MessageListener {

    public void onMessage(Message msg);

}
