/*
 * Runs in the background and places floating splash overlays on screen at random intervals,
 * tracking how the user deals with them. onStartCommand schedules a ServiceTickRunnable. That task
 * adds an overlay when the screen is unlocked and otherwise only reschedules. Catching a normal
 * overlay, or letting the last normal one escape, schedules the next tick. Each display or catch
 * updates counters through the PreferenceStore and sends the new values as bundles to the client
 * Messengers registered through onMessage. The service also listens for game requests once the
 * games client connects, and onDestroy removes overlays, handlers and the screen receiver.
 */
package com.dordaren.bubl.backgroundstuff;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.dordaren.bubl.R;
import com.dordaren.bubl.handler.MessageHandler;
import com.dordaren.bubl.listener.AchievementListener;
import com.dordaren.bubl.listener.CounterListener;
import com.dordaren.bubl.listener.LongValueListener;
import com.dordaren.bubl.listener.MessageListener;
import com.dordaren.bubl.listener.OverlayHost;
import com.dordaren.bubl.playgames.AchievementInfo;
import com.dordaren.bubl.playgames.AchievementManager;
import com.dordaren.bubl.playgames.AppSettings;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.playgames.RequestHelper;
import com.dordaren.bubl.playgames.SavedCountStore;
import com.dordaren.bubl.util.MessageFactory;
import com.dordaren.bubl.util.NotificationHelper;
import com.dordaren.bubl.views.BubbleSplashView;
import com.dordaren.bubl.views.SplashView;

import java.util.ArrayList;
import java.util.ListIterator;

public class SplasherService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		AchievementListener, MessageListener, LongValueListener, OverlayHost, CounterListener {
	/**
	 * Static flag that is set in onCreate and cleared in onDestroy, so it can be read without a
	 * reference to the service.
	 */
	public static boolean isRunning = false;
	final Messenger messenger = new Messenger(new MessageHandler(this));
	private static final String logTag = SplasherService.class.getSimpleName();
	/**
	 * Reply Messengers of bound clients: added on message 90, removed on message 99 or when a send
	 * to them fails. The list is static, so it outlives a single service instance.
	 */
	private static ArrayList messengers = new ArrayList();
	/**
	 * Time and weight of the previous catch, read by the combo check in removeOverlay. A special
	 * overlay weighs 2 and any other overlay weighs 1.
	 */
	private static long lastShowTime = 0;
	private static int lastActiveCount = 0;
	/**
	 * Index into frequencyValues. onCreate replaces it with the stored setting, and message 751
	 * replaces it when the new index is in range.
	 */
	private static int frequencyIndex = AppSettings.defaultFrequency();

	ArrayList overlays = new ArrayList();
	/**
	 * Read by tryShowOverlay to decide between adding an overlay and only rescheduling; onCreate
	 * sets it from the keyguard state.
	 */
	boolean screenUnlocked = true;
	private PreferenceStore store = null;
	Handler handler = null;
	/**
	 * Non-null only while the CountdownTask loop started by message 700 runs; whether it is null
	 * decides the state code that sendStateToClients reports.
	 */
	Handler delayedHandler = null;
	WindowManager windowManager;
	int[] frequencyValues = null;
	
	/**
	 * Called by ServiceTickRunnable. While the screen is locked, no overlay is added and only the
	 * next tick is scheduled.
	 */
	final void tryShowOverlay() {
		if (!screenUnlocked) {
			this.onStartCommand(null, 0, 0);
		} else {
			addOverlay(false);
		}
	}
	
	/**
	 * Adds a new overlay window and counts it on counter 365891. An extra overlay also draws on
	 * the pending count when that count is above zero, and otherwise adds -1 to the saved count.
	 * Achievements are refreshed at the end. conCheck tells the store whether any client is bound.
	 */
	void addOverlay(boolean extra) {
		Log.i(logTag, "look, another one!");
		final boolean conCheck = messengers.size() > 0;
		Long redeemed;
		SplashView view = new BubbleSplashView(this, windowManager);
		view.setExtra(extra);
		overlays.add(view);
		windowManager.addView(view, SplashView.getParams());

		redeemed = store.incrementCounter(365891, SplasherService.this,
				false, conCheck);
		// Sends the new value to clients right away, with a null return sent as 0.
		onUpdate(redeemed);
		
		if (extra) {
			redeemed = RequestHelper.loadPendingCount(SplasherService.this, null, null);
			if (redeemed > 0) {
				redeemed = RequestHelper.claimRequestReward(getApplicationContext(), store.getApiClient(true), -1, null, this);
				onFinish(redeemed);
			} else {
				redeemed = SavedCountStore.addSavedCount(getApplicationContext(), store.getApiClient(true), -1);
				onValueReady(redeemed);
			}
		}
		
		store.updateAchievements(this, this, true);
	}

	/**
	 * Walks the list backwards so that removing a client whose send failed does not skip the next
	 * client.
	 */
	private void sendToClients(Bundle bundle) {
		for (int i = messengers.size() - 1; i >= 0; i--) {
			try {
				((Messenger) messengers.get(i)).send(MessageFactory
						.messageFromBundle(bundle));
			} catch (Exception e) {
				messengers.remove(i);
			}
		}
	}

	final boolean isScreenUnlocked() {
		KeyguardManager km = (KeyguardManager) getSystemService("keyguard");
		// inKeyguardRestrictedInputMode is true while the lock screen is up, so the result is true
		// only when the device is unlocked.
		return !km.inKeyguardRestrictedInputMode();
	}

	/**
	 * Reports 710 while the countdown loop runs and 711 otherwise, always with a score of 0.
	 */
	final void sendStateToClients() {
		sendToClients(MessageFactory.bundleWithScore(delayedHandler == null ? 711
				: 710, 0L));
	}

	private void startDelayedLoop() {
		// Starts the CountdownTask loop only once; later 700 messages only resend the state.
		if (delayedHandler == null) {
			delayedHandler = new Handler();
			CountdownTask callback = new CountdownTask(this);
			delayedHandler.post(callback);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// no action
	}

	@Override
	public void onAchievementProgress(int achievement, int steps) {
		sendToClients(MessageFactory.bundleWithAch(490172, achievement, steps));
	}
	
	/**
	 * Stores the changed counter in preferences before forwarding it to clients as a stat bundle.
	 */
	@Override
	public void onCounterChanged(int counter, long value) {
		PreferenceStore.setCounter(this, counter, value);
		sendToClients(MessageFactory.bundleWithStat(892071, counter, value));	
	}

	/**
	 * Once the games client connects, registers a listener for incoming game requests for the
	 * current player and handles any requests already delivered in the connection bundle.
	 */
	@Override
	public void onConnected(Bundle b) {
		Games.Requests.registerRequestListener(this.store.getApiClient(false),
				RequestHelper.createRequestCallback(this, this.store.getApiClient(false), this, 
						Games.Players.getCurrentPlayerId(this.store.getApiClient(
								false)), this));
	
        RequestHelper.handleRequestList(Games.Requests.getGameRequestsFromBundle(b), this.store.getApiClient(false), this, null, this, this);
	}
	
	/**
	 * Messages from bound clients. 751 changes the frequency, 90 adds the reply Messenger, 99
	 * removes it and 700 starts the countdown loop. 90, 99, 700 and 701 each answer with the
	 * current state, and other codes are ignored.
	 */
	@Override
	public void onMessage(Message message) {
		switch (message.what) {
		case 751:
			int index = MessageFactory.getFreq(message);
			// An out-of-range index is dropped, so this branch never makes onStartCommand index
			// past frequencyValues; the new index is not stored in settings here.
			if (index >= 0 && index < frequencyValues.length) {
				frequencyIndex = index;
			}
			break;
		case 90:
			Log.i(logTag, "binding app, hello!");
			messengers.add(message.replyTo);
			sendStateToClients();
			break;
		case 99:
			Log.i(logTag, "unbinding app");
			messengers.remove(message.replyTo);
			sendStateToClients();
			break;
		case 700:
			startDelayedLoop();
			sendStateToClients();
			break;
		case 701:
			sendStateToClients();
			break;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		// no action
	}

	/**
	 * Removes the escaped overlay, ignoring any error from the window manager. The next tick is
	 * scheduled only when the escaped overlay was a normal one and no normal overlays remain, so
	 * an escaping extra overlay never reschedules.
	 */
	@Override
	public void onOverlayEscaped(View view) {
		Log.i(logTag, "ohh... escaped");
		try {
			overlays.remove(view);
			windowManager.removeView(view);
		} catch (Exception e) {
		}
		if (!((SplashView) view).isExtra()) {
			boolean allExtras = true;
			for (Object o : overlays) {
				if (!((SplashView) o).isExtra()) {
					allExtras = false;
					break;
				}
			}
			// For example, with one normal and one extra overlay on screen, the normal one
			// escapes, only the extra remains, and a new tick is scheduled.
			if (allExtras) {
				this.onStartCommand(null, 0, 0);
			}
		}
	}
	
	@Override
	public void addOverlayWithParams(View view, WindowManager.LayoutParams params) {
		windowManager.updateViewLayout(view, params);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStart(Long value) {
		if (value == null) value = Long.valueOf(0L);
		sendToClients(MessageFactory.bundleWithScore(254641, value.longValue()));
	}
	

	/**
	 * Handles a caught overlay. It counts the catch on counter 876312 and on counter 986542, which
	 * also receives the special flag. A bonus overlay adds 1 to the saved count. Then the combo
	 * achievement is checked, and for a normal overlay the next tick is scheduled.
	 */
	@Override
	public void removeOverlay(View view) {
		Log.i(logTag, "gotcha!");
		try {
			overlays.remove(view);
			windowManager.removeView(view);
		} catch (Exception e) {
		}

		final boolean special = ((SplashView)view).isSpecial();
		final boolean conCheck = messengers.size() > 0;
		Long redeemed;
		
		redeemed = store.incrementCounter(876312, this, false, conCheck);
		onStart(redeemed);
		
	    redeemed = store.incrementCounter(986542, this, special, conCheck);
		onFailure(redeemed);
		
		if (((SplashView)view).isBonus()) {
			redeemed = SavedCountStore.addSavedCount(getApplicationContext(), store.getApiClient(true), 1);
			onValueReady(redeemed);
		}

		// Combo: enough catches within 12 seconds of the previous one
		AchievementInfo achi = (AchievementInfo) AchievementManager.getInstance().getAchievements(this)
					.get(600910);
		// Checked only while achievement 600910 has nonzero steps in the local list.
		if (achi != null && achi.steps != 0) {
			if (System.currentTimeMillis() - lastShowTime < 12000) {
				// Adds this catch's weight to the previous one's. A special catch (2) after any
				// catch within 12 s reaches 3, and so do two specials, but two plain catches give
				// only 2.
				if ((special ? 2 : 1) + lastActiveCount >= 3) {
					store.unlockAchievement(600910, this, this);
				}
			}
		}
		
		// Recorded after the check, so the next catch is compared against this one.
		lastActiveCount = special ? 2 : 1;
		lastShowTime = System.currentTimeMillis();
		store.updateAchievements(this, this, true);
		if (!((SplashView) view).isExtra()) this.onStartCommand(null, 0, 0);
	}
	@Override
	public void onUpdate(Long value) {
		if (value == null) value = Long.valueOf(0L);
		sendToClients(MessageFactory.bundleWithScore(349875, value.longValue()));
	}
	@Override
	public void onFailure(Long result) {
		if (result == null) result = Long.valueOf(0L);
		sendToClients(MessageFactory.bundleWithScore(124523, result.longValue()));
	}
	@Override
	public void onValueReady(Long result) {
		if (result == null) result = Long.valueOf(0L);
		sendToClients(MessageFactory.bundleWithScore(590092, result.longValue()));
	}
	@Override
	public void onFinish(Long result) {
		if (result == null) result = Long.valueOf(0L);
		sendToClients(MessageFactory.bundleWithScore(675019, result.longValue()));
	}
	@Override
	public void onAchievementsUpdated() {
		sendToClients(MessageFactory.bundleWithAch(490172, 0, 0));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate() {
		super.onCreate();
		
		isRunning = true;
		windowManager = (WindowManager) getSystemService("window");

		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
		screenFilter.addAction("android.intent.action.SCREEN_ON");
		screenFilter.addAction("android.intent.action.SCREEN_OFF");
		screenFilter.addAction("android.intent.action.USER_PRESENT");
		// The dream actions exist only from API 17 on.
		if (Build.VERSION.SDK_INT >= 17) {
			screenFilter.addAction("android.intent.action.DREAMING_STARTED");
			screenFilter.addAction("android.intent.action.DREAMING_STOPPED");
		}

		handler = new Handler();
		// Must exist before any overlay or message handling, which all go through store.
		store = new PreferenceStore(getApplicationContext(), null, this, this);
		screenUnlocked = isScreenUnlocked();
		this.registerReceiver(screenReceiver, screenFilter);
		NotificationHelper.showRunning(this);
		// Frequency setting and its table are loaded last; onStartCommand reads both.
		frequencyIndex = AppSettings.getFrequency(this);
		frequencyValues = getResources().getIntArray(R.array.frequency_values);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
		
		// Unregisters the request listener only when the client is connected.
		if (store.getApiClient(false).isConnected()) Games.Requests.unregisterRequestListener(store.getApiClient(false));
		// Each overlay is dropped from the list only after its window was removed, so an overlay
		// whose removal fails stays in the list.
		for (ListIterator iterator = overlays.listIterator(); iterator
				.hasNext();) {
			try {
				SplashView view = (SplashView) iterator.next();
				windowManager.removeView(view);
				iterator.remove();
			} catch (Exception e) {
			}
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			NotificationHelper.cancelExtraReleased(this);
		}
		// With handler null, any later onStartCommand stops the service instead of scheduling a
		// tick.
		handler = null;
		if (delayedHandler != null) {
			delayedHandler.removeCallbacksAndMessages(null);
			NotificationHelper.cancelRunning(this);
		}
		delayedHandler = null;
		// Sent after delayedHandler is cleared, so clients receive 711.
		sendStateToClients();
		unregisterReceiver(screenReceiver);
		NotificationHelper.cancelRunning(this);
	}
	
	/**
	 * Created with the service, registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver screenReceiver = new ScreenReceiver(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After onDestroy the handler is null, so a late start request stops the service.
		if (handler == null) {
			stopSelf();
			return START_STICKY;
		}
		// Next bubble after a random delay of 0.2 to 1.8 times the chosen frequency in minutes
		int range = 2 * frequencyValues[frequencyIndex];
		int min = range * 60 * 1000 / 10;
		int max = ((int) (Math.random() * range * 60 * 1000 * 8 / 10)) + min;
		// Clearing first keeps only one pending tick, so repeated calls reschedule rather than
		// stack.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new ServiceTickRunnable(this), max);
		return START_STICKY;
	}
	
    @SuppressLint("NewApi")
	@Override
    public void onTaskRemoved(Intent rootIntent){
    	super.onTaskRemoved(rootIntent);
    	Intent intent = new Intent(getApplicationContext(), this.getClass());
    	intent.setPackage(getPackageName());
    	PendingIntent pIntent = PendingIntent.getService(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT);
    	AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    	alarmService.set(
    	AlarmManager.ELAPSED_REALTIME,
    	SystemClock.elapsedRealtime() + 5000,
    	pIntent);
    }

}
