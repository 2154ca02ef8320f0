/*
 * Loads three counters, the saved count, the pending count and the achievements through the games
 * client, and merges each value with the one stored on the device. The constructor compares the
 * signed-in account with the stored one. No stored account marks a first run, and a different
 * account marks an account change. startSync starts every load with this object as the callback.
 * Each callback merges and stores its value, forwards it to longListener and sets a loaded flag.
 * The first onFinish also starts an inbound request load that RequestResultCallback handles.
 * completeIfReady uploads everything through submitAll once every part has reported.
 */
package com.dordaren.bubl.backgroundstuff;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.Requests;
import com.dordaren.bubl.listener.AchievementListener;
import com.dordaren.bubl.listener.CounterListener;
import com.dordaren.bubl.listener.LongValueListener;
import com.dordaren.bubl.playgames.AchievementInfo;
import com.dordaren.bubl.playgames.AchievementManager;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.playgames.RequestHelper;
import com.dordaren.bubl.playgames.SavedCountStore;

public class GameSyncHelper implements AchievementListener, LongValueListener {
	GoogleApiClient gamesClient = null;
	Context appContext = null;
	PreferenceStore preferences = null;
	long caughtCount = 0;
	long shownCount = 0;
	long pointsCount = 0;
	long savedCount = 0;
	long pendingCount = 0;
	boolean caughtLoaded = false;
	boolean shownLoaded = false;
	boolean pointsLoaded = false;
	boolean achievementsLoaded = false;
	boolean savedCountLoaded = false;
	/**
	 * Has three states: null before the first onFinish, false while the request load started there
	 * is running, and true once onFinish runs again. completeIfReady submits only when it is true.
	 */
	Boolean requestSent = null;
	boolean accountChanged = false;
	boolean firstRun = false;
	LongValueListener longListener = null;
	AchievementListener achievementListener = null;
	CounterListener counterListener = null;

	public GameSyncHelper(Context context, GoogleApiClient gamesClient, String account) {
		appContext = context.getApplicationContext();
		String storedAccount = PreferenceStore.getAccountName(context);
		// An empty stored name means no account has synced on this device, so each merged value is
		// later written back through the games client.
		if (storedAccount.length() == 0) {
			firstRun = true;
		} else if (!account.equals(storedAccount)) {
			accountChanged = true;
		}
		// Stores the new account before any load, so the next construction compares against this
		// account.
		PreferenceStore.setAccountName(context, account);
		preferences = new PreferenceStore(appContext, gamesClient);
		this.gamesClient = gamesClient;
	}
	
	// Runs once all counters, the achievements and the request check have reported back
	private void completeIfReady() {
		// Waits for every loaded flag and a decided request state. The pending count has no flag
		// of its own and is covered through requestSent, which only onFinish changes.
		if (requestSent == null || !achievementsLoaded || !pointsLoaded || !shownLoaded || !caughtLoaded || !savedCountLoaded) return;
		if (!requestSent) return;
		// Clears the flags and sets requestSent to false before submitAll, whose callbacks return
		// to this object, so another submit needs a full new round.
		caughtLoaded = shownLoaded = pointsLoaded = savedCountLoaded = achievementsLoaded = false;
		requestSent = false;
		preferences.submitAll(this, null);
	}

	public GameSyncHelper setListeners(LongValueListener longListener,
			AchievementListener achievementListener, CounterListener counterListener) {
		this.longListener = longListener;
		this.achievementListener = achievementListener;
		this.counterListener = counterListener;
		return this;
	}

	public void startSync() {
		// Each load returns the local value at once. The onStart, onUpdate and onFailure callbacks
		// later merge counters 876312, 365891 and 986542 with the delivered value.
		caughtCount = preferences.loadCounter(876312, this, accountChanged);
		shownCount = preferences.loadCounter(365891, this, accountChanged);
		pointsCount = preferences.loadCounter(986542, this, accountChanged);
		savedCount = SavedCountStore.loadSavedCount(appContext, gamesClient, this);
		pendingCount = RequestHelper.loadPendingCount(appContext, gamesClient, this);
	
		AchievementManager.getInstance().syncAchievements(gamesClient,
				appContext, this);
	}

	@Override
	public void onAchievementProgress(int achievement, int steps) {
		if (achievementListener != null)
			achievementListener.onAchievementProgress(achievement, steps);
	}

	@Override
	public void onStart(Long value) {
		// A missing delivered value counts as zero.
		if (value == null) value = Long.valueOf(0L);
		caughtCount = PreferenceStore.getCounter(appContext, 876312);
		// Merge rule: after an account change the delivered value replaces the local one, and
		// otherwise the larger value wins. For example, local 12 and delivered 9 keep 12, but
		// after an account change the result is 9.
		caughtCount = accountChanged ? value : Math.max(caughtCount, value);
		PreferenceStore.setCounter(appContext, 876312, caughtCount);
		if (longListener != null)
			longListener.onStart(caughtCount);
		caughtLoaded = true;
		// On a first run or an account change the merged value is uploaded with no callback, so
		// the upload does not touch the loaded flags.
		if (firstRun || accountChanged) {
			preferences.submitCounter(876312, null, null, true);
		}
		completeIfReady();
	}

	@Override
	public void onUpdate(Long value) {
		if (value == null) value = Long.valueOf(0L);
		shownCount = PreferenceStore.getCounter(appContext, 365891);
		shownCount = accountChanged ? value : Math.max(shownCount, value);
		PreferenceStore.setCounter(appContext, 365891, shownCount);
		if (longListener != null)
			longListener.onUpdate(shownCount);
		shownLoaded = true;
		if (firstRun || accountChanged) {
			preferences.submitCounter(365891, null, null, true);
		}
		completeIfReady();
	}

	@Override
	public void onFailure(Long value) {
		if (value == null) value = Long.valueOf(0L);
		pointsCount = PreferenceStore.getCounter(appContext, 986542);
		pointsCount = accountChanged ? value : Math.max(pointsCount, value);
		PreferenceStore.setCounter(appContext, 986542, pointsCount);
		if (longListener != null)
			longListener.onFailure(pointsCount);
		pointsLoaded = true;
		if (firstRun || accountChanged) {
			preferences.submitCounter(986542, null, null, true);
		}
		completeIfReady();
	}
	

	@Override
	public void onValueReady(Long value) {
		if (value == null) value = Long.valueOf(0L);
		// Reads the local saved count only (null client and null listener) before merging.
		savedCount = SavedCountStore.loadSavedCount(appContext, null, null);
		savedCount = accountChanged ? value : Math.max(savedCount, value);
		if (longListener != null)
			longListener.onValueReady(savedCount);
		savedCountLoaded = true;
		// After a first run or an account change, saveCount writes the value through the client.
		// Otherwise only the local preference is updated.
		if (firstRun || accountChanged) {
			SavedCountStore.saveCount(appContext, gamesClient, savedCount, null);
		} else {
			PreferenceStore.setSavedCount(appContext, savedCount);
		}
		completeIfReady();
	}

	@Override
	public void onFinish(Long result) {
		if (result == null) result = Long.valueOf(0L);
		pendingCount = RequestHelper.loadPendingCount(appContext, null, null);
		pendingCount = accountChanged ? result : Math.max(pendingCount, result);
		if (firstRun || accountChanged) {
			RequestHelper.resetPendingCount(appContext, gamesClient, pendingCount, null);
		} else {
			PreferenceStore.setPendingCount(appContext, pendingCount);
		}
		if (longListener != null) longListener.onFinish(pendingCount);
		// The first onFinish starts a single inbound request load and marks the request state as
		// running. Any later onFinish sets requestSent to true.
		if (requestSent == null) {
			requestSent = false;
			Games.Requests.loadRequests(gamesClient, Requests.REQUEST_DIRECTION_INBOUND, 1, 1).setResultCallback(new RequestResultCallback(this));
		} else {
			requestSent = true;
		}
		completeIfReady();
	}
	
	@Override
	public void onAchievementsUpdated() {
		if (achievementListener != null)
			achievementListener.onAchievementsUpdated();
		
		achievementsLoaded = true;
		// Looks up achievement 199034 in the local list. If its steps value is nonzero, the
		// achievement is unlocked with this object receiving both kinds of callback.
		final AchievementInfo nsAchi = (AchievementInfo) AchievementManager.getInstance()
				.getAchievements(appContext)
				.get(199034);
		if (nsAchi != null && nsAchi.steps != 0) {
			PreferenceStore preference = new PreferenceStore(appContext, gamesClient);
			preference.unlockAchievement(199034,  this, this);
		}
		
		completeIfReady();
	}

}
