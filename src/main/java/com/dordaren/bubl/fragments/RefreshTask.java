/*
 * Waits one second on a background thread, then ends the pull-to-refresh of the handler's fragment
 * on the UI thread. The wait itself does no other work.
 */
package com.dordaren.bubl.fragments;

import android.os.AsyncTask;

class RefreshTask extends AsyncTask<Void, Void, Void> {
	final DashboardRefreshHandler outer;
	
	RefreshTask(DashboardRefreshHandler refreshHandler) {
        this.outer = refreshHandler;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// simulate a background job
		try { Thread.sleep(1000); } catch (InterruptedException e) {}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// end the pull to refresh
		if (outer.fragment.scrollView != null) {
			outer.fragment.scrollView.onRefreshComplete();
		}
	}
}
