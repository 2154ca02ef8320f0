package com.dordaren.bubl.fragments;

import com.dordaren.bubl.views.IconSelectionListener;

/**
 * Forwards the chosen frequency index to the running service.
 */
class FragmentPositionListener implements IconSelectionListener{
    final SettingsFragment fragment;

    FragmentPositionListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIconSelected(int yPosition) {
        fragment.getMainActivity().trySendFrequency(yPosition);
    }
}
