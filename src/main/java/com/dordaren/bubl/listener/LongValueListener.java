/*
 * Callbacks that pass a Long value at a task's start, update, ready, finish or failure.
 */
package com.dordaren.bubl.listener;

public interface LongValueListener {

    public void onValueReady(Long value);
    public void onFinish(Long value);

    public void onStart(Long value);
    public void onFailure(Long value);
    public void onUpdate(Long value);

}
