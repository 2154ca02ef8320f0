/*
 * Opens a TutorialDialog on the fragment's host activity each time the attached view is clicked,
 * passing true as its second argument.
 */
package com.dordaren.bubl.fragments;

import android.view.View;

import com.dordaren.bubl.dialog.TutorialDialog;

class InfoButtonListener implements View.OnClickListener{
    final SettingsFragment fragment;

    InfoButtonListener(SettingsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new TutorialDialog(fragment.getActivity(),true).show();
    }
}
