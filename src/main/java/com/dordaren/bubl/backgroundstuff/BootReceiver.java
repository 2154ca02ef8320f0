/*
 * Starts SplasherService whenever a broadcast arrives, unless the auto-start setting in
 * AppSettings is off; the intent's action is not checked.
 */
package com.dordaren.bubl.backgroundstuff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordaren.bubl.playgames.AppSettings;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!AppSettings.isAutoStart(context)) return;
		Intent startServiceIntent = new Intent(context, SplasherService.class);
		context.startService(startServiceIntent);
	}
}
