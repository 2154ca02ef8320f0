/*
 * Posted by CompletionWaiter.startLoading; if it runs, it reports false to the finish listener.
 */
package com.dordaren.bubl.backgroundstuff;

class TimeoutRunnable implements Runnable {

	final CompletionWaiter loader;
	
	TimeoutRunnable(CompletionWaiter loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		if (loader.finishListener !=null) loader.finishListener.onActiveChanged(false);
	}

}
