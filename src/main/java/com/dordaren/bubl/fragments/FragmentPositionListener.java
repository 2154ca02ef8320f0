package com.dordaren.bubl.fragments;

import com.dordaren.bubl.views.IconSelectionListener;

/**
 * Forwards the chosen icon position to the fragment's status bar controller as the new status bar
 * height.
 */
class FragmentPositionListener implements IconSelectionListener{
    final SettingsFragment fragment;

    FragmentPositionListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIconSelected(int yPosition) {
        fragment.getStatusBarController().setStatusBarHeight(yPosition);
    }
}
