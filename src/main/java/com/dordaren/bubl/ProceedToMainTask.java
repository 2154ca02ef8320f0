/*
 * Delayed task that moves the welcome screen on to the main activity.
 */
package com.dordaren.bubl;

class ProceedToMainTask implements Runnable {
	final WelcomeActivity activity;
	
	ProceedToMainTask(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.proceed();
	}
}
