/*
 * Callback that carries a counter's numeric id and its new count.
 */
package com.dordaren.bubl.listener;

public interface CounterListener {

    public void onCounterChanged(int counterId, long count);

}
