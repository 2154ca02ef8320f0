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

/**
 * Merges local and remote counters after sign-in; a changed account takes remote values, otherwise
 * the larger one wins.
 */
public class GameSyncHelper implements AchievementListener, LongValueListener {
	GoogleApiClient gamesClient = null;
	Context appContext = null;
	PreferenceStore preferences = null;
	long syncedValue1 = 0;
	long syncedValue2 = 0;
	long syncedValue3 = 0;
	long syncedValue4 = 0;
	long syncedValue5 = 0;
	boolean loadedA = false;
	boolean loadedB = false;
	boolean loadedC = false;
	boolean sessionEnded = false;
	boolean loadedD = false;
	Boolean requestSent = null;
	boolean accountChanged = false;
	boolean firstRun = false;
	LongValueListener longListener = null;
	AchievementListener intListener = null;
	CounterListener resultHandler = null;

	public GameSyncHelper(Context context, GoogleApiClient gamesClient, String account) {
		appContext = context.getApplicationContext();
		String p = PreferenceStore.getAccountName(context);
		// An empty stored name means no account was ever saved, so local values are pushed up
		// after loading.
		if (p.length() == 0) {
			firstRun = true;
		} else if (!account.equals(p)) {
			accountChanged = true;
		}
		PreferenceStore.setAccountName(context, account);
		preferences = new PreferenceStore(appContext, gamesClient);
		this.gamesClient = gamesClient;
	}
	
	// Runs once all counters, the achievements and the request check have reported back
	private void completeIfReady() {
		// Waits for every callback; requestSent null means the request check has not started yet.
		if (requestSent == null || !sessionEnded || !loadedC || !loadedB || !loadedA || !loadedD) return;
		if (!requestSent) return;
		// Flags are cleared before submitting, so a second completion round starts from scratch.
		loadedA = loadedB = loadedC = loadedD = sessionEnded = false;
		requestSent = false;
		preferences.submitAll(this, null);
	}

	public GameSyncHelper setListeners(LongValueListener longListener,
			AchievementListener intListener, CounterListener resultHandler) {
		this.longListener = longListener;
		this.intListener = intListener;
		this.resultHandler = resultHandler;
		return this;
	}

	public void startSync() {
		syncedValue1 = preferences.loadCounter(876312, this, accountChanged);
		syncedValue2 = preferences.loadCounter(365891, this, accountChanged);
		syncedValue3 = preferences.loadCounter(986542, this, accountChanged);
		syncedValue4 = SavedCountStore.loadSavedCount(appContext, gamesClient, this);
		syncedValue5 = RequestHelper.loadPendingCount(appContext, gamesClient, this);
	
		AchievementManager.getInstance().syncAchievements(gamesClient,
				appContext, this);
	}

	@Override
	public void onAchievementProgress(int achievement, int steps) {
		if (intListener != null)
			intListener.onAchievementProgress(achievement, steps);
	}

	@Override
	public void onStart(Long a) {
		if (a == null) a = Long.valueOf(0L);
		syncedValue1 = PreferenceStore.getCounter(appContext, 876312);
		// Example: local 40, remote 25 gives 40, unless the account changed, then 25.
		syncedValue1 = accountChanged ? a : Math.max(syncedValue1, a);
		PreferenceStore.setCounter(appContext, 876312, Long.valueOf(syncedValue1));
		if (longListener != null)
			longListener.onStart(syncedValue1);
		loadedA = true;
		if (firstRun || accountChanged) {
			preferences.submitCounter(876312, null, null, true);
		}
		completeIfReady();
	}

	@Override
	public void onUpdate(Long a) {
		if (a == null) a = Long.valueOf(0L);
		syncedValue2 = PreferenceStore.getCounter(appContext, 365891);
		syncedValue2 = accountChanged ? a : Math.max(syncedValue2, a);
		PreferenceStore.setCounter(appContext, 365891, Long.valueOf(syncedValue2));
		if (longListener != null)
			longListener.onUpdate(syncedValue2);
		loadedB = true;
		if (firstRun || accountChanged) {
			preferences.submitCounter(365891, null, null, true);
		}
		completeIfReady();
	}

	@Override
	public void onFailure(Long a) {
		if (a == null) a = Long.valueOf(0L);
		syncedValue3 = PreferenceStore.getCounter(appContext, 986542);
		syncedValue3 = accountChanged ? a : Math.max(syncedValue3, a);
		PreferenceStore.setCounter(appContext, 986542, Long.valueOf(syncedValue3));
		if (longListener != null)
			longListener.onFailure(syncedValue3);
		loadedC = true;
		if (firstRun || accountChanged) {
			preferences.submitCounter(986542, null, null, true);
		}
		completeIfReady();
	}
	

	@Override
	public void onValueReady(Long a) {
		if (a == null) a = Long.valueOf(0L);
		syncedValue4 = SavedCountStore.loadSavedCount(appContext, null, null);
		syncedValue4 = accountChanged ? a : Math.max(syncedValue4, a);
		if (longListener != null)
			longListener.onValueReady(syncedValue4);
		loadedD = true;
		if (firstRun || accountChanged) {
			SavedCountStore.saveCount(appContext, gamesClient, syncedValue4, null);
		} else {
			PreferenceStore.setSavedCount(appContext, syncedValue4);
		}
		completeIfReady();
	}

	@Override
	public void onFinish(Long result) {
		if (result == null) result = Long.valueOf(0L);
		syncedValue5 = RequestHelper.loadPendingCount(appContext, null, null);
		syncedValue5 = accountChanged ? result : Math.max(syncedValue5, result);
		if (firstRun || accountChanged) {
			RequestHelper.resetPendingCount(appContext, gamesClient, syncedValue5, null);
		} else {
			PreferenceStore.setPendingCount(appContext, syncedValue5);
		}
		if (longListener != null) longListener.onFinish(syncedValue5);
		// The first finish starts the request check; the next finish marks it done and lets
		// completion run.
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
		if (intListener != null)
			intListener.onAchievementsUpdated();
		
		sessionEnded = true;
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
