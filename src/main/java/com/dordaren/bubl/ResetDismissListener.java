/*
 * Dismiss listener that calls the activity's finishSetup once the info dialog closes.
 */
package com.dordaren.bubl;

import android.content.DialogInterface;

class ResetDismissListener implements DialogInterface.OnDismissListener {
	final MainActivity activity;
	
	ResetDismissListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finishSetup();
	}
}
