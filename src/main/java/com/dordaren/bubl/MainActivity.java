/*
 * Main game screen: it hosts a pager of content fragments over a horizontally scrolling sky
 * background, an optional ad banner and Play Games sign-in, and it has the controls that start,
 * stop and talk to SplasherService. Messages from the service come back through replyMessenger to
 * onMessage, which routes them to handlers that mostly forward to the pager adapter after a null
 * check. The binding state lives in serviceBound and serviceMessenger, and SplasherConnection
 * fills in the messenger once the binding connects. onCreate builds the pager adapter before it
 * attaches the layout and ad listeners that use it. onResume and onPause register and unregister
 * the activity as a timer listener.
 */
package com.dordaren.bubl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.SmoothViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.GameHelper;
import com.dordaren.bubl.adapter.ContentPagerAdapter;
import com.dordaren.bubl.backgroundstuff.CompletionWaiter;
import com.dordaren.bubl.backgroundstuff.GameSyncHelper;
import com.dordaren.bubl.backgroundstuff.SplasherService;
import com.dordaren.bubl.handler.MessageHandler;
import com.dordaren.bubl.listener.ActiveListener;
import com.dordaren.bubl.listener.AchievementListener;
import com.dordaren.bubl.listener.CounterListener;
import com.dordaren.bubl.listener.LongValueListener;
import com.dordaren.bubl.listener.MessageListener;
import com.dordaren.bubl.listener.TimeListener;
import com.dordaren.bubl.dialog.InfoDialog;
import com.dordaren.bubl.playgames.AchievementInfo;
import com.dordaren.bubl.playgames.AchievementManager;
import com.dordaren.bubl.playgames.AppSettings;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.playgames.RequestHelper;
import com.dordaren.bubl.playgames.SavedCountStore;
import com.dordaren.bubl.util.ColorPalette;
import com.dordaren.bubl.util.MessageFactory;
import com.dordaren.bubl.util.NotificationHelper;

public class MainActivity extends BaseGameActivity implements
    View.OnClickListener, GameHelper.GameHelperListener, AchievementListener, MessageListener, LongValueListener, TimeListener,
    ActiveListener, CounterListener {

    /**
     * Request code for the leaderboard screens; onActivityResult has no case for it, so only the
     * focus restore and the base class's handling run.
     */
    public static final int RC_LEADERBOARD_UI = 1;

    /**
     * Set by SplasherConnection when the binding connects and cleared when the service
     * disconnects; sendToService does nothing while it is null.
     */
    Messenger serviceMessenger = null;
    /**
     * Attached as replyTo to the messages this class sends, so the service's replies reach
     * onMessage through MessageHandler.
     */
    final Messenger replyMessenger = new Messenger(new MessageHandler(this));
    /**
     * Holds the result of the last bindService call and is set false again by unbindSplasher; it
     * can be true before the messenger has arrived.
     */
    boolean serviceBound = false;

    SmoothViewPager viewPager = null;
    ContentPagerAdapter pagerAdapter = null;
    HorizontalScrollView backgroundScrollView;

    /**
     * Non-null while a sign-out started from the sign-out button is pending.
     */
    CompletionWaiter signOutWaiter = null;

    AdView adView = null;
    /**
     * Measured ad height in pixels, zero until an ad loads; it is saved and restored across
     * recreation.
     */
    int adViewHeight = 0;

    PreferenceStore statsHelper;
    /**
     * Placeholder view that restoreFocus focuses briefly.
     */
    View focusView;

    private ServiceConnection serviceConnection = new SplasherConnection(this);

    /**
     * Before Android M, the running-service list from ActivityManager is searched by class name;
     * from M on, the service's static isRunning flag is read instead.
     */
    private boolean isSplasherServiceRunning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (SplasherService.class.getCanonicalName().equals(
                        service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } else {
            return SplasherService.isRunning;
        }
    }

    private void restoreFocus() {
        // briefly moves the focus to the placeholder view, then back to the focused view

        if (focusView != null) {
            // The current focus is read first so it can be handed back once the placeholder has
            // taken it.
            View curFocus = getCurrentFocus();

            focusView.setFocusableInTouchMode(true);
            focusView.setFocusable(true);
            focusView.requestFocus();

            // and clean up
            focusView.setFocusableInTouchMode(false);
            focusView.setFocusable(false);

            if (curFocus != null) {
                curFocus.requestFocus();
            }
        }
    }

    /**
     * Turns off auto sign-in and signs out, then calls onSignedOut directly to refresh focus and
     * the pager.
     */
    final void finishSetup() {
        AppSettings.setAutoSignIn(this, false);
        signOut();
        onSignedOut();
    }

    @Override
    public void onSignedOut() {
        restoreFocus();
        if (pagerAdapter != null) {
            pagerAdapter.onSignedOut();
        }
    }

    @Override
    public void onAchievementProgress(int key, int value) {
        if (pagerAdapter != null) {
            pagerAdapter.onAchievementProgress(key, value);
        }
    }

    @Override
    public void onAchievementsUpdated() {
        if (pagerAdapter != null) {
            pagerAdapter.onAchievementsUpdated();
        }
    }

    /**
     * The counter is saved before the pager shows it, so the stored value and the display match.
     */
    @Override
    public void onCounterChanged(int key, long value) {
        PreferenceStore.setCounter(this, key, value);

        if (pagerAdapter != null) {
            pagerAdapter.onCounterChanged(key, value);
        }
    }

    @Override
    public void onTimeUpdated(long millis) {
        if (pagerAdapter != null) {
            pagerAdapter.onTimeUpdated(millis);
        }
    }

    /**
     * A message is sent only while the activity is bound and the messenger is connected; otherwise
     * the bundle is dropped, and a RemoteException is ignored.
     */
    public void sendToService(Bundle data) {
        if (serviceBound && serviceMessenger != null) {
            try {
                Message msg = MessageFactory.messageFromBundle(data);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Each message key chooses one handler; score values arrive as Long, and unknown keys are
        // ignored.
        switch (MessageFactory.getMessageKey(msg)) {
            case 710:
                setPauseState(true);
                break;
            case 711:
                setPauseState(false);
                break;
            case 892071:
                onCounterChanged(MessageFactory.getSkillKey(msg), MessageFactory.getStat(msg));
                break;
            case 124523:
                onFailure(MessageFactory.getScore(msg));
                break;
            case 349875:
                onUpdate(MessageFactory.getScore(msg));
                break;
            case 490172:
                // Looks up the achievement by the message's key in the list reloaded from
                // AchievementManager. It is unlocked on Play Games only when the client is
                // connected and the key was found, but the progress goes to the pager either way.
                AchievementInfo lv = (AchievementInfo) AchievementManager.getInstance().loadAchievements(getApplicationContext(), true).get(MessageFactory.getAchKey(msg));

                if (getApiClient().isConnected() && lv != null) {
                    com.google.android.gms.games.Games.Achievements.unlockImmediate(getApiClient(), lv.achievementId);
                }

                onAchievementProgress(MessageFactory.getAchKey(msg), MessageFactory.getAst(msg));
                break;
            case 254641:
                onStart(MessageFactory.getScore(msg));
                break;
            case 675019:
                onFinish(MessageFactory.getScore(msg));
                break;
            case 590092:
                onValueReady(MessageFactory.getScore(msg));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(Long countDownInterval) {
        // A null value is treated as zero, as in onUpdate, onFailure, onValueReady and onFinish.
        if (countDownInterval == null)
            countDownInterval = 0L;

        if (pagerAdapter != null) {
            pagerAdapter.onStart(countDownInterval);
        }
    }

    @Override
    public void onUpdate(Long millis) {
        if (millis == null)
            millis = 0L;

        if (pagerAdapter != null) {
            pagerAdapter.onUpdate(millis);
        }
    }

    /**
     * Returns false without sending unless the service is both running and bound, so the caller
     * can react.
     */
    public boolean trySendFrequency(int frequency) {
        if (isSplasherServiceRunning() && isBound()) {
            sendToService(MessageFactory.bundleWithFreq(751, frequency));
            return true;
        }

        return false;
    }

    @Override
    public void onFailure(Long value) {
        if (value == null)
            value = 0L;

        if (pagerAdapter != null) {
            pagerAdapter.onFailure(value);
        }
    }

    /**
     * The paused state shows only through the pager's refreshed labels.
     */
    public void setPauseState(boolean paused) {
        if (pagerAdapter != null) {
            pagerAdapter.refreshLabels(paused);
        }
    }

    @Override
    public void onValueReady(Long value) {
        if (value == null)
            value = 0L;

        if (pagerAdapter != null) {
            pagerAdapter.onValueReady(value);
        }
    }

    public void updateRunning(boolean running) {
        if (pagerAdapter != null) {
            pagerAdapter.setRunning(running);
        }
    }

    @Override
    public void onFinish(Long countDownInterval) {
        if (countDownInterval == null)
            countDownInterval = 0L;

        if (pagerAdapter != null) {
            pagerAdapter.onFinish(countDownInterval);
        }
    }

    @Override
    public void onActiveChanged(boolean active) {
        // Clearing the waiter lets the sign-out button start a new sign-out.
        signOutWaiter = null;

        // When active, setup finishes at once; otherwise an info dialog is shown and finishSetup
        // runs when it is dismissed, through ResetDismissListener.
        if (active) {
            finishSetup();
        } else if (!active) {
            InfoDialog idf = new InfoDialog(this, 31222);
            idf.setOnDismissListener(new ResetDismissListener(this));

            idf.show();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Replaces the default closing animation with the medium fade.
        overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
    }

    @Override
    public void onSignedIn()  {
        // Play Games popups are attached to the content view only when that view exists.
        if (getWindow().getDecorView().findViewById(android.R.id.content) != null) {
            com.google.android.gms.games.Games.setViewForPopups(getApiClient(),
                    getWindow().getDecorView()
                            .findViewById(android.R.id.content));
        }

        // Remembers the sign-in, so the next onCreate allows up to three automatic sign-in
        // attempts.
        AppSettings.setAutoSignIn(this, true);
        restoreFocus();

        // Starts syncing game data for the current player and registers a listener for incoming
        // game requests; both report back to this activity.
        new GameSyncHelper(this, getApiClient(), com.google.android.gms.games.Games.Players.getCurrentPlayerId(getApiClient()))
                .setListeners(this, this, this)
                .startSync();
        com.google.android.gms.games.Games.Requests.registerRequestListener(getApiClient(), RequestHelper.createRequestCallback(this,
                getApiClient(), this, com.google.android.gms.games.Games.Players.getCurrentPlayerId(getApiClient()), this));

        if (pagerAdapter != null) {
            pagerAdapter.onSignedIn();
        }
    }

    public boolean isBound() {
        return serviceBound;
    }

    public com.google.android.gms.common.api.GoogleApiClient getApiClient() {
        return super.getApiClient();
    }

    public BublApplication getBubApp() {
        return (BublApplication) getApplication();
    }

    public void bindSplasher() {
        Intent intent = new Intent(this, SplasherService.class);
        // serviceBound shows whether bindService accepted the request, not whether the connection
        // has arrived yet.
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        updateRunning(serviceBound);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On a successful share the 20-second cooldown starts, the saved count is refreshed,
            // the share achievement is unlocked if still locked, and its counter is increased by
            // one.
            case 8139:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        getBubApp().setTimerMillis(20000);
                        onTimeUpdated(20000L);

                        long count = SavedCountStore.addSavedCount(getApplicationContext(), getApiClient(), -1);
                        onValueReady(count);

                        AchievementInfo share_ach = (AchievementInfo) AchievementManager.getInstance().getAchievements(this).get(446707);

                        if (share_ach != null && share_ach.steps != 0) {
                            new PreferenceStore(this, getApiClient()).unlockAchievement(446707, this, this);
                        }

                        // The counter is read, incremented and written back, then passed to
                        // onCounterChanged, which writes it a second time before it updates the
                        // pager.
                        long ctr = PreferenceStore.getCounter(this, 645739) + 1;
                        PreferenceStore.setCounter(this, 645739, ctr);
                        onCounterChanged(645739, ctr);

                        break;
                    }
                    // Result code 10007 shows an error toast; other result codes for this request
                    // do nothing here.
                    case 10007:
                        Toast.makeText(this, getString(R.string.share_err), Toast.LENGTH_SHORT).show();
                        break;
                }
                break;

        }

        // Focus is restored after every returned activity, whatever its request code.
        restoreFocus();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing the activity.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each of the three leaderboard buttons opens its board only when the games client is
            // connected; otherwise the tap does nothing.
            case R.id.fragment_scores_shown_floating:
                if (getApiClient().isConnected()) {
                    startActivityForResult(com.google.android.gms.games.Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                            getString(R.string.leaderboard_appeared)),
                            RC_LEADERBOARD_UI);
                }
                break;

            case R.id.fragment_scores_catched_floating:
                if (getApiClient().isConnected()) {
                    startActivityForResult(com.google.android.gms.games.Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                            getString(R.string.leaderboard_splashed)),
                            RC_LEADERBOARD_UI);
                }
                break;

            case R.id.fragment_scores_points_floating:
                if (getApiClient().isConnected()) {
                    startActivityForResult(com.google.android.gms.games.Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                            getString(R.string.leaderboard_points)),
                            RC_LEADERBOARD_UI);
                }
                break;
            // Works as a toggle: stops the service if it is bound or running, and starts it
            // otherwise.
            case R.id.fragment_scores_startstopview:
            case R.id.fragment_dashboard_points_floating:
                if (isBound() || isSplasherServiceRunning()) {
                    stopSplasherService();
                } else {
                    startSplasherService();
                }
                break;
            case R.id.fragment_release_share_share_overlay: {
                // The gift inbox opens only once the shared cooldown has reached zero; while time
                // remains, a toast is shown instead.
                if (getBubApp().getTimerMillisLeft() == 0) {
                    RequestHelper.showGiftInbox(this, getApiClient(), getGameHelper());
                } else {
                    Toast.makeText(
                        this, getString(R.string.share_too_fast),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            case R.id.fragment_release_share_release_overlay: {
                // Both counts are loaded with null for the last two arguments, and the service is
                // sent a message only if their sum is positive.
                long saved_count = SavedCountStore.loadSavedCount(getApplicationContext(),
                        null,
                        null);
                long poll_count = RequestHelper.loadPendingCount(
                        getApplicationContext(), null, null);

                if (saved_count + poll_count > 0) {
                    sendToService(MessageFactory.bundleWithKey(700));
                } else {
                    Toast.makeText(
                        this, getString(R.string.ptr_no_extra),
                        Toast.LENGTH_SHORT)
                        .show();
                }
            }
            break;
            case R.id.sign_in_sign_out_button_signout: {
                // Ignored while a sign-out is still in progress; signOutWaiter is cleared in
                // onActiveChanged.
                if (signOutWaiter == null) {
                    // setListeners returns the waiter, so it is stored and started in one chain,
                    // with this activity receiving its callbacks.
                    signOutWaiter = new CompletionWaiter(this, getApiClient()).setListeners(this, this, this);
                    signOutWaiter.startLoading();
                }
            }
            break;
            case R.id.sign_in_sign_out_button_signin: {
                beginUserInitiatedSignIn();
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The requested clients are set before super.onCreate so the base class sees them when it
        // sets up.
        setRequestedClients(11);

        super.onCreate(savedInstanceState);

        // Large and extra-large screens are locked to landscape, following the sensor.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.activity_main);

        // Automatic sign-in gets up to three attempts only if the last session was signed in;
        // onSignedIn and finishSetup change that setting.
        getGameHelper().setMaxAutoSignInAttempts(AppSettings.isAutoSignIn(this) ? 3 : 0);

        enableDebugLog(false);
        statsHelper = new PreferenceStore(this, getApiClient());

        // A service that is already running is only bound. Otherwise the saved auto-start setting
        // decides between starting it and stopping it, and stopping also cancels its notification.
        if (isSplasherServiceRunning()) {
            bindSplasher();
        } else {
            if (AppSettings.isAutoStart(getApplicationContext())) {
                startSplasherService();
            } else {
                stopSplasherService();
            }
        }

        viewPager = (SmoothViewPager) findViewById(R.id.activity_main_viewpager);
        pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        focusView = findViewById(R.id.activity_main_gimme_focus);
        backgroundScrollView = (HorizontalScrollView) findViewById(R.id.activity_main_viewpager_background_horizontal_scroll_view);

        // The layout listener fires once the pager has been measured and sets up the background
        // scrolling.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new PagerLayoutListener(this));
        viewPager.setAdapter(pagerAdapter);

        // 50/50 chance to have ads
        boolean hasAdView = Math.random() * 2 < 1;

        // The starting page is the adapter's default unless the saved state holds a pager
        // position.
        int initialPosition = pagerAdapter.getFragmentType();
        // The timer uses the persisted value unless the saved state holds one, with -1 meaning
        // none was saved. For example, a saved 12000 restarts a 12-second countdown, while a saved
        // 0 starts nothing.
        long initialTimer = AppSettings.getSharedMillisLeft(this);
        long savedTimer = -1;

        if (savedInstanceState != null) {
            initialPosition = savedInstanceState.getInt("vpPos", initialPosition);
            adViewHeight = savedInstanceState.getInt("adViewHeight", adViewHeight);

            // The saved ad height is applied only if this launch also shows ads, because the
            // random choice is redrawn on every creation.
            if (adViewHeight > 0 && hasAdView) {
                pagerAdapter.setActionBarHeight(adViewHeight);
            }

            savedTimer = savedInstanceState.getLong("sharedTimerMilisLeft", -1);
        }

        getBubApp().setTimerMillis(savedTimer < 0 ? initialTimer : savedTimer);
        viewPager.setCurrentItem(initialPosition, false);
        // The ad view is looked up even when no ad is requested, because the margin change below
        // and the lifecycle methods use it.
        adView = (AdView) findViewById(R.id.activity_main_adview);

        if (hasAdView) {
            // Both test-device IDs are registered on the request before the ad loads.
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(AppConstants.AD_DEVICE_ID_HTC).addTestDevice(AppConstants.AD_DEVICE_ID_NEXUS_4).build();
            adView.setAdListener(new AdHeightListener(this));
            adView.loadAd(adRequest);
        }

        // From KitKat on, the adapter receives the status and navigation bar heights.
        if (ColorPalette.isKitKatOrLater()) {
            pagerAdapter.setStatusBarHeight(ColorPalette.getStatusBarHeight(getResources()));
            int nbHeight = ColorPalette.getNavigationBarHeight(getResources());
            pagerAdapter.setNavBarHeight(nbHeight);

            // move adview out of the way, if applicable
            ((RelativeLayout.LayoutParams) adView.getLayoutParams()).bottomMargin = nbHeight;
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops timer updates while the activity is in the background; onResume adds the listener
        // back.
        getBubApp().removeListener(this);
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        // setBackground exists only from Jelly Bean on, so older versions use the deprecated
        // setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            backgroundScrollView.setBackgroundDrawable(ColorPalette.getSkyGradient(getResources()));
        } else {
            backgroundScrollView.setBackground(ColorPalette.getSkyGradient(getResources()));
        }

        super.onResume();

        // Because the listener is registered before resetIfIdle runs, an idle timer's zero reaches
        // this activity at once.
        getBubApp().addListener(this);
        restoreFocus();
        if (adView != null) {
            adView.resume();
        }

        // Rebinds if the service kept running while the activity was stopped, since onStop always
        // unbinds.
        if (isSplasherServiceRunning() && !isBound()) {
            bindSplasher();
        }

        getBubApp().resetIfIdle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate, including the spelling
        // sharedTimerMilisLeft.
        outState.putInt("vpPos", viewPager.getCurrentItem());
        outState.putInt("adViewHeight", adViewHeight);
        outState.putLong("sharedTimerMilisLeft", getBubApp().getTimerMillisLeft());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Errors from unbinding are ignored, so onStop finishes normally.
        try {
            unbindSplasher();
        } catch (Throwable t) {
        }
    }

    public void unbindSplasher() {
        // Only an active binding is undone, but the pager's running state and labels are refreshed
        // in every case.
        if (serviceBound) {
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 99);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                // There is nothing special we need to do if the service has crashed.
                }
            }

            // Detach our existing connection.
            unbindService(serviceConnection);
            serviceBound = false;
        }

        updateRunning(serviceBound);
        setPauseState(false);
    }

    public void startSplasherService() {
        // Saves the auto-start setting so the next onCreate starts the service again.
        AppSettings.setAutoStart(this, true);

        Intent intent = new Intent(this, SplasherService.class);
        // The service is started as well as bound, so it keeps running after onStop unbinds.
        startService(intent);

        bindSplasher();
    }

    public void stopSplasherService() {
        // Unbinds before stopping, since a service that is still bound would not stop on
        // stopService alone.
        AppSettings.setAutoStart(this, false);
        unbindSplasher();

        Intent intent = new Intent(this, SplasherService.class);
        stopService(intent);

        NotificationHelper.cancelRunning(getApplicationContext());
    }

    /**
     * Like trySendFrequency, returns false without sending unless the service is running and
     * bound.
     */
    public boolean tryStartFromTimer() {
        if (isSplasherServiceRunning() && isBound()) {
            sendToService(MessageFactory.bundleWithKey(701));
            return true;
        }

        return false;
    }

    public int getAdViewHeight() {
        return adViewHeight;
    }
}
