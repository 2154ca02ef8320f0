/*
 * Click handler that unlocks one achievement through a new PreferenceStore built from the main
 * activity and its API client, then detaches itself from the clicked view.
 */
package com.dordaren.bubl.fragments;

import android.view.View;

import com.dordaren.bubl.playgames.PreferenceStore;

class ReleaseClickListener implements View.OnClickListener {
	final DashboardFragment fragment;
	
    ReleaseClickListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        // while we process the event don't react at other ones
        new PreferenceStore(fragment.getMainActivity(), fragment.getMainActivity().getApiClient())
			.unlockAchievement(101973, fragment.getMainActivity(), fragment.getMainActivity());
        // After this, further clicks on the same view do nothing until a listener is set on it
        // again.
        view.setOnClickListener(null);
    }
}
