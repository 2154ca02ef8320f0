/*
 * Settings screen with a sign-in button, a frequency picker and twelve check rows for
 * notifications, sounds and vibrations. onCreateView finds each row, presets it from AppSettings
 * and registers this fragment as its click listener. onClick then flips the matching stored
 * setting and, for three notification rows, also shows or cancels notifications. The frequency
 * picker stays locked until the counter stored under key 986542, the one ScoresFragment shows as
 * points, reaches 5. This is checked in onResume and whenever onFailure delivers a count.
 * Vibration rows are hidden on devices without a vibrator.
 */
package com.dordaren.bubl.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;
import com.dordaren.bubl.playgames.AppSettings;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.util.NotificationHelper;
import com.dordaren.bubl.views.CheckableLayout;
import com.dordaren.bubl.views.FrequencyPickerLayout;
import com.dordaren.bubl.views.SignInSignOutButton;

@SuppressLint("NewApi")
public class SettingsFragment extends BaseFragment implements View.OnClickListener {
	Button tutorialButton;
	/**
	 * Each check row is null until onCreateView; its shown state is taken from AppSettings only at
	 * creation, and afterwards onClick writes AppSettings.
	 */
	CheckableLayout notificationMainCheck = null;
	CheckableLayout notificationAchCheck = null;
	CheckableLayout notificationExtraCheck = null;
	CheckableLayout notificationGiftCheck = null;
	CheckableLayout notificationReleaseCheck = null;
	CheckableLayout soundSplashCheck = null;
	CheckableLayout soundExtraCheck = null;
	CheckableLayout soundGiftCheck = null;
	CheckableLayout soundOtherCheck = null;
	CheckableLayout vibrationAppearCheck = null;
	CheckableLayout vibrationSplashCheck = null;
	CheckableLayout vibrationMissCheck = null;
	SignInSignOutButton signInButton = null;
	/**
	 * Picker and its locked hint, switched together by setFrequencyUnlocked.
	 */
	FrequencyPickerLayout frequencyPicker = null;
	TextView frequencyLockedText = null;

    /**
     * Locked shows the hint and disables the arrows; unlocked hides the hint and enables them.
     * Both fields start null, so this needs onCreateView to have run first.
     */
    private void setFrequencyUnlocked(boolean isUnlocked) {
        // the locked hint is hidden once the picker is unlocked
        frequencyLockedText.setVisibility(isUnlocked ? View.GONE : View.VISIBLE);
        frequencyPicker.setArrowsEnabled(isUnlocked);
    }
	
	/**
	 * Builds the view, presets every row from storage and ends by replaying the current sign-in
	 * state into the button. The frequency lock is left to onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup fragmentRootLayout = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_settings);
		signInButton = (SignInSignOutButton) fragmentRootLayout.findViewById(R.id.fragment_settings_sign_in_button);
		signInButton.setOnClickListener(getMainActivity());
		frequencyPicker = (FrequencyPickerLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_frequency_picker);
		frequencyPicker.setListener(new FragmentPositionListener(SettingsFragment.this));
		frequencyLockedText = (TextView) fragmentRootLayout.findViewById(R.id.fragment_settings_frequency_picker_locked);
		notificationMainCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_notification_main);
		// Every row follows the same three steps: find the view, preset it from the stored value,
		// and route its clicks to onClick, which tells rows apart by view id.
		notificationMainCheck.setChecked(AppSettings.isMainNotify(getMainActivity()));
		notificationMainCheck.setOnClickListener(this);
		notificationAchCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_notification_ach);
		notificationAchCheck.setChecked(AppSettings.isAchNotify(getMainActivity()));
		notificationAchCheck.setOnClickListener(this);
		notificationExtraCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_notification_extra);
		notificationExtraCheck.setChecked(AppSettings.isExtraNotify(getMainActivity()));
		notificationExtraCheck.setOnClickListener(this);
		notificationGiftCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_notification_gift);
		notificationGiftCheck.setChecked(AppSettings.isGiftNotify(getMainActivity()));
		notificationGiftCheck.setOnClickListener(this);
		notificationReleaseCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_notification_release);
		notificationReleaseCheck.setChecked(AppSettings.isRelNotify(getMainActivity()));
		notificationReleaseCheck.setOnClickListener(this);
		soundSplashCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_sound_splash);
		soundSplashCheck.setChecked(AppSettings.isSplashSound(getMainActivity()));
		soundSplashCheck.setOnClickListener(this);
		soundExtraCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_sound_extra);
		soundExtraCheck.setChecked(AppSettings.isExtraSound(getMainActivity()));
		soundExtraCheck.setOnClickListener(this);
		soundGiftCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_sound_gift);
		soundGiftCheck.setChecked(AppSettings.isGiftSound(getMainActivity()));
		soundGiftCheck.setOnClickListener(this);
		soundOtherCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_sound_other);
		soundOtherCheck.setChecked(AppSettings.isOtherSound(getMainActivity()));
		soundOtherCheck.setOnClickListener(this);
		vibrationAppearCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_vibration_appear);
		vibrationAppearCheck.setChecked(AppSettings.isVAppear(getMainActivity()));
		vibrationAppearCheck.setOnClickListener(this);
		vibrationSplashCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_vibration_splash);
		// The splash vibration row reads and writes the VCatch setting.
		vibrationSplashCheck.setChecked(AppSettings.isVCatch(getMainActivity()));
		vibrationSplashCheck.setOnClickListener(this);
		vibrationMissCheck = (CheckableLayout) fragmentRootLayout.findViewById(R.id.fragment_settings_vibration_miss);
		vibrationMissCheck.setChecked(AppSettings.isVMiss(getMainActivity()));
		vibrationMissCheck.setOnClickListener(this);
		tutorialButton = (Button) fragmentRootLayout.findViewById(R.id.fragment_settings_tutorial);
		tutorialButton.setOnClickListener(new InfoButtonListener(SettingsFragment.this));
		// disable vibration if non-existent
		Vibrator vibrator = (Vibrator) getMainActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// Without a vibrator, the three vibration rows, their title and their separator are
		// hidden; the title is styled only when it is shown.
		if (!vibrator.hasVibrator()) {
			vibrationAppearCheck.setVisibility(View.GONE);
			vibrationSplashCheck.setVisibility(View.GONE);
			vibrationMissCheck.setVisibility(View.GONE);
			fragmentRootLayout.findViewById(R.id.fragment_settings_vibration_title).setVisibility(View.GONE);
			fragmentRootLayout.findViewById(R.id.fragment_settings_vibration_separator).setVisibility(View.GONE);
		} else {
			BublApplication.applyTextStyle((TextView) fragmentRootLayout.findViewById(R.id.fragment_settings_vibration_title), BublApplication.semiboldFont);
		}
		BublApplication.applyTextStyle((TextView) fragmentRootLayout.findViewById(R.id.fragment_settings_frequency_picker_title), BublApplication.semiboldFont);
		BublApplication.applyTextStyle((TextView) fragmentRootLayout.findViewById(R.id.fragment_settings_notifications_title), BublApplication.semiboldFont);
		BublApplication.applyTextStyle((TextView) fragmentRootLayout.findViewById(R.id.fragment_settings_sound_title), BublApplication.semiboldFont);
		BublApplication.applyTextStyle(tutorialButton, BublApplication.semiboldFont);
		// sign in state
		if (getMainActivity().getGameHelper().isSignedIn()) {
			// call signed in event
			onSignedIn();
		} else {
			// call signed out event
			onSignedOut();
		}
		return fragmentRootLayout;
	}

	/**
	 * The null check lets sign-in events come in before onCreateView has set signInButton.
	 */
	@Override
	public void onSignedOut() {
		if (signInButton != null) {
            signInButton.onSignedOut();
        }
	}

	/**
	 * Uses the same threshold as onResume: a count of 4 keeps the picker locked, 5 or more unlocks
	 * it, and a null count leaves the current state alone.
	 */
	@Override
	public void onFailure(Long count) {
       if (count != null) {
            setFrequencyUnlocked(count >= 5);
        }
	}

	@Override
	public void onSignedIn() {
		if (signInButton != null) {
            signInButton.onSignedIn();
        }
	}
	
	/* Button listeners */

	@SuppressWarnings("deprecation")
    @Override
	public void onClick(View clickedView) {
		// Each new value is the negation of the persisted one; the row's own checked state is
		// never read here.
		switch (clickedView.getId()) {
		case R.id.fragment_settings_notification_main:
			AppSettings.setMainNotify(getMainActivity(), !AppSettings.isMainNotify(getMainActivity()));
			// After the flip, the running notification is shown only if the activity is bound and
			// the setting is now on. Switching it off, or any toggle while unbound, cancels it.
			if (getMainActivity().isBound()
					&& AppSettings.isMainNotify(getMainActivity())) {
				NotificationHelper.showRunning(getMainActivity());
			} else {
				NotificationHelper.cancelRunning(getMainActivity());
			}
			break;
		case R.id.fragment_settings_notification_ach:
			AppSettings.setAchNotify(getMainActivity(), !AppSettings.isAchNotify(getMainActivity()));
			// Turning achievement notifications off also cancels a shown one; turning them on
			// posts nothing.
			if (!AppSettings.isAchNotify(getMainActivity())) {
				NotificationHelper.cancelAchievement(getMainActivity());
			}
			break;
		case R.id.fragment_settings_notification_extra:
			// The extra and gift notification, sound and vibration cases only persist the flipped
			// value and touch no notification.
			AppSettings.setExtraNotify(getMainActivity(), !AppSettings.isExtraNotify(getMainActivity()));
			break;
		case R.id.fragment_settings_notification_gift:
			AppSettings.setGiftNotify(getMainActivity(), !AppSettings.isGiftNotify(getMainActivity()));
			break;
		case R.id.fragment_settings_notification_release:
			AppSettings.setRelNotify(getMainActivity(), !AppSettings.isRelNotify(getMainActivity()));
			// Turning release notifications off likewise cancels the extra-released notification.
			if (!AppSettings.isRelNotify(getMainActivity())) {
				NotificationHelper.cancelExtraReleased(getMainActivity());
			}
			break;
		case R.id.fragment_settings_sound_splash:
			AppSettings.setSplashSound(getMainActivity(), !AppSettings.isSplashSound(getMainActivity()));
			break;
		case R.id.fragment_settings_sound_extra:
			AppSettings.setExtraSound(getMainActivity(), !AppSettings.isExtraSound(getMainActivity()));
			break;
		case R.id.fragment_settings_sound_gift:
			AppSettings.setGiftSound(getMainActivity(), !AppSettings.isGiftSound(getMainActivity()));
			break;
		case R.id.fragment_settings_sound_other:
			AppSettings.setOtherSound(getMainActivity(), !AppSettings.isOtherSound(getMainActivity()));
			break;
		case R.id.fragment_settings_vibration_appear:
			AppSettings.setVAppear(getMainActivity(), !AppSettings.isVAppear(getMainActivity()));
			break;
		case R.id.fragment_settings_vibration_splash:
			AppSettings.setVCatch(getMainActivity(), !AppSettings.isVCatch(getMainActivity()));
			break;
		case R.id.fragment_settings_vibration_miss:
			AppSettings.setVMiss(getMainActivity(), !AppSettings.isVMiss(getMainActivity()));
			break;
		// Clicks from views with any other id are ignored.
		default:
			break;
		}
	}

	/**
	 * Re-checks the lock on every resume from the stored counter, so a count that reached 5 while
	 * away unlocks the picker here.
	 */
	@Override
	public void onResume() {
		// base onResume
		super.onResume();
		// points counter unlocks the frequency picker
		setFrequencyUnlocked(PreferenceStore
				.getCounter(getMainActivity().getApplicationContext(),
						986542) >= 5);
	}
}
