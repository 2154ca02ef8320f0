/*
 * Handles both pull directions of the dashboard's pull-to-refresh list by starting a background
 * task that receives this handler, so the task can reach the fragment through it. A downward pull
 * first sends one message to the service, keyed 700, but only when the fragment holds at least one
 * extra or gift.
 */
package com.dordaren.bubl.fragments;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.dordaren.bubl.util.MessageFactory;

/**
 * The dashboard's pull listener: pulling down releases an extra, pulling up shares one.
 */
class DashboardRefreshHandler implements OnRefreshListener2 {
	final DashboardFragment fragment;

	DashboardRefreshHandler(DashboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The two counts are checked as a sum. With 0 extras and 0 gifts nothing is sent, but the
		// refresh task below still runs.
		if (fragment.extraCount + fragment.giftCount > 0) {
			fragment.getMainActivity().sendToService(MessageFactory.bundleWithKey(700));
		}
		RefreshTask refreshTask = new RefreshTask(this);
		refreshTask.execute();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		ShareTask shareTask = new ShareTask(this);
		shareTask.execute();
	}
}
