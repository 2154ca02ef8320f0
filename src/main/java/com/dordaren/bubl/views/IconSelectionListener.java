package com.dordaren.bubl.views;

/**
 * Listener notified when an icon is selected.
 */
public interface IconSelectionListener {

    /**
     * Receives the chosen icon value.
     */
    public void onIconSelected( int selectedIcon );
}
