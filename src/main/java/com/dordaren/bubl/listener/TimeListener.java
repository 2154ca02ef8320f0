/*
 * A single callback that receives a time value in milliseconds.
 */
package com.dordaren.bubl.listener;

public interface TimeListener {

    public void onTimeUpdated(long millis);

}
