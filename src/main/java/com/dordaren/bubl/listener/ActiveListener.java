/*
 * A single callback that carries a boolean active flag.
 */
package com.dordaren.bubl.listener;

public interface ActiveListener {

    public void onActiveChanged(boolean active);

}
