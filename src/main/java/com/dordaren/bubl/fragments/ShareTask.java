/*
 * Waits one second in the background, then on the UI thread ends the dashboard pull-to-refresh. If
 * the fragment has any extras, it opens the gift inbox through RequestHelper when the wait timer
 * has run out, and shows a too-fast toast while time remains. With no extras, only the refresh
 * ends.
 */
package com.dordaren.bubl.fragments;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dordaren.bubl.R;
import com.dordaren.bubl.playgames.RequestHelper;

class ShareTask extends AsyncTask<Void, Void, Void> {
	final DashboardRefreshHandler outer;
	
	ShareTask(DashboardRefreshHandler refreshHandler) {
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
		// share only when the wait timer has expired
		if (outer.fragment.extraCount > 0) {
			// Only an exact zero opens the inbox; any time left, even 1 ms, shows the toast
			// instead.
			if (outer.fragment.getApp().getTimerMillisLeft() == 0) {
				RequestHelper.showGiftInbox(outer.fragment.getMainActivity(),
					outer.fragment.getMainActivity().getApiClient(),
					outer.fragment.getMainActivity().getGameHelper());
			} else {
				Toast.makeText(outer.fragment.getActivity(), outer.fragment.getString(R.string.share_too_fast), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
