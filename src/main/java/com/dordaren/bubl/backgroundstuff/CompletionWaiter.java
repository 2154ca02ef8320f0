/*
 * Uploads three stored counters, the saved count, the pending count and any pending achievement
 * unlocks through the games client, then tells a finish listener whether all of them reported back
 * in time. startLoading starts every upload with this object as the callback. Each
 * LongValueListener callback sets one done flag, and onAchievementProgress counts down the
 * outstanding unlocks. finishIfAllLoaded reports true once all six flags are set and cancels the
 * 5-second TimeoutRunnable, which otherwise reports false. setListeners has to come before
 * startLoading so the listeners are in place when callbacks arrive.
 */
package com.dordaren.bubl.backgroundstuff;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.api.GoogleApiClient;
import com.dordaren.bubl.listener.AchievementListener;
import com.dordaren.bubl.listener.ActiveListener;
import com.dordaren.bubl.listener.LongValueListener;
import com.dordaren.bubl.playgames.AchievementManager;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.playgames.RequestHelper;
import com.dordaren.bubl.playgames.SavedCountStore;

public class CompletionWaiter implements AchievementListener, LongValueListener {
	GoogleApiClient gamesClient = null;
	Context appContext = null;
	PreferenceStore preferences = null;
	/**
	 * One flag per upload: onStart sets caughtUploaded, onUpdate sets shownUploaded, onFailure
	 * sets pointsUploaded, onValueReady sets savedCountUploaded and onFinish sets
	 * pendingCountUploaded, while the unlock countdown sets pendingDone.
	 */
	boolean caughtUploaded = false;
	boolean shownUploaded = false;
	boolean pointsUploaded = false;
	boolean pendingDone = false;
	boolean savedCountUploaded = false;
	boolean pendingCountUploaded = false;
	/**
	 * Number of unlocks still waiting for a progress callback; each onAchievementProgress
	 * subtracts one.
	 */
	int pendingCount = 0;
	LongValueListener completionListener = null;
	AchievementListener resultListener = null;
	ActiveListener finishListener = null;
	Handler timeoutHandler = null;
	
	public CompletionWaiter(Context context, GoogleApiClient gamesClient) {
		appContext = context.getApplicationContext();
		preferences = new PreferenceStore(appContext, gamesClient);
		this.gamesClient = gamesClient;
	}
	
	/**
	 * Fires the finish listener once per full round. All six flags must be true, and they are
	 * reset here, so a repeated callback after success cannot finish again until every flag has
	 * been set anew.
	 */
	private void finishIfAllLoaded() {
		if (pendingDone && pointsUploaded
				&& shownUploaded && caughtUploaded && savedCountUploaded && pendingCountUploaded) {
			pendingDone = false;
			pointsUploaded = false;
			shownUploaded = false;
			caughtUploaded = false;
			savedCountUploaded = false;
			pendingCountUploaded = false;
			// Cancels the pending TimeoutRunnable so that a round that succeeded is not later
			// reported as false.
			if (timeoutHandler != null) timeoutHandler.removeCallbacksAndMessages(null);
			if (finishListener != null) finishListener.onActiveChanged(true);
		}
	}
	
	public CompletionWaiter setListeners(LongValueListener completionListener, AchievementListener resultListener, ActiveListener active) {
		this.completionListener = completionListener;
		this.resultListener = resultListener;
		this.finishListener = active;
		return this;
	}
	
	public void startLoading() {
		preferences.submitCounter(876312, this, null, true);
		preferences.submitCounter(365891, this, null, true);
		preferences.submitCounter(986542, this, null, true);
		// Both counts are read locally (null client and null listener) and written back through
		// the games client, with this object passed as the callback.
		SavedCountStore.saveCount(appContext, gamesClient, SavedCountStore.loadSavedCount(appContext, null, null), this);
		RequestHelper.resetPendingCount(appContext, gamesClient, RequestHelper.loadPendingCount(appContext, null, null), this);

		// unlockPending returns the number of unlocks it started, and that number is added to
		// anything left from an earlier call. For example, 2 started with 0 left means two
		// onAchievementProgress calls are needed before pendingDone is set.
		pendingCount = AchievementManager.getInstance().unlockPending(gamesClient, appContext, this) + pendingCount;
		// With none left to answer no progress callback comes, so the unlocks count as done now.
		if (pendingCount == 0) {
			pendingDone = true;
		}
		// new Handler() binds to the calling thread's Looper, so startLoading must run on a looper
		// thread. After 5000 ms TimeoutRunnable reports false unless finishIfAllLoaded removed it
		// first.
		timeoutHandler = new Handler();
		timeoutHandler.postDelayed(new TimeoutRunnable(this), 5000);
	}
	
	@Override
	public void onAchievementProgress(int achievement, int steps) {
		if (resultListener != null) resultListener.onAchievementProgress(achievement, steps);
		pendingCount--;
		// Only the step that reaches exactly zero marks the unlocks done and checks for
		// completion.
		if (pendingCount == 0) {
			pendingDone = true;
			finishIfAllLoaded();
		}
	}

	@Override
	public void onStart(Long value) {
		caughtUploaded = true;
		finishIfAllLoaded();
	}

	@Override
	public void onUpdate(Long value) {
		shownUploaded = true;
		finishIfAllLoaded();
	}

	@Override
	public void onFailure(Long value) {
		pointsUploaded = true;
		finishIfAllLoaded();
	}
	

	@Override
	public void onValueReady(Long value) {
		savedCountUploaded = true;
		finishIfAllLoaded();
	}

	@Override
	public void onFinish(Long result) {
		pendingCountUploaded = true;
		finishIfAllLoaded();
	}
	@Override
	public void onAchievementsUpdated() {
		if (resultListener != null) resultListener.onAchievementsUpdated();
		finishIfAllLoaded();
	}

}
