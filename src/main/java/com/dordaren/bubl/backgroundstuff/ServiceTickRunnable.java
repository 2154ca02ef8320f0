/*
 * Timer task posted by SplasherService.onStartCommand; each run calls tryShowOverlay on the
 * service.
 */
package com.dordaren.bubl.backgroundstuff;

class ServiceTickRunnable implements Runnable {
	final SplasherService service;
	
	ServiceTickRunnable(SplasherService serviceObject) {
		service = serviceObject;
	}
	
	@Override
	public void run() {
		service.tryShowOverlay();
	}
	
}
