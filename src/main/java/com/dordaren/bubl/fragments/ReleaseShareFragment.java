/*
 * Screen that shows a saved extra count and a pending gift count in two floating score views, with
 * release and share overlays. The overlays' enabled state depends on those counts, on whether the
 * main activity is bound and on whether the API client is connected. onCreateView loads both
 * counts, wires the views and runs updateOverlays. onValueReady, onFinish, refreshLabels and the
 * sign-in callbacks then update the cached counts and reapply the same enable rules. onTimeUpdated
 * turns the share label into a countdown, and three StatsLayouts show persisted counters, reloaded
 * in onResume and updated by onCounterChanged.
 */
package com.dordaren.bubl.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.playgames.RequestHelper;
import com.dordaren.bubl.playgames.SavedCountStore;
import com.dordaren.bubl.util.ColorPalette;
import com.dordaren.bubl.views.FloatingScoreLayout;
import com.dordaren.bubl.views.SignInSignOutButton;
import com.dordaren.bubl.views.StatsLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class ReleaseShareFragment extends BaseFragment {
	/**
	 * Prefix for the countdown label; it is loaded from resources in onCreateView before the first
	 * onTimeUpdated call there.
	 */
	String waitString = "";
	TextView shareText;
	View shareOverlay;
	FloatingScoreLayout extraFloating;
	TextView releaseText;
	View releaseOverlay;
	SignInSignOutButton signInButton = null;
	/**
	 * Cached extra count, set from SavedCountStore on creation and from onValueReady; it drives
	 * both overlays.
	 */
	long extraScore = 0;
	FloatingScoreLayout giftFloating;
	/**
	 * Cached gift count, set from RequestHelper on creation and from onFinish. It picks the
	 * release label and, together with extraScore, decides whether release is enabled.
	 */
	long giftScore = 0;
	StatsLayout releasedStats;
	StatsLayout sharedStats;
	StatsLayout receivedStats;
	
	ScrollView scrollView;
	
	private static void setEnabledState(View v, boolean shouldEnable) {
		v.setEnabled(shouldEnable);
	}

	/**
	 * Recomputes both overlays' enabled states from the bound state, the connection state and the
	 * cached counts. Passing first gives a stricter pass that keeps release disabled, and share
	 * disabled unless there are at least two extras. It returns early until onCreateView has found
	 * releaseOverlay.
	 */
	private void updateOverlays(boolean first) {
		if (releaseOverlay == null) {
			// not yet ready
			return;
		}
		// 1. release is allowed to click only when running and the score is positive
		if (!getMainActivity().isBound()) {
			// not running; no gifts to be released
			setEnabledState(releaseOverlay, false);
		} else {
			// enabled if we have gifts or extra
			if (first) {
				// disable by default
				setEnabledState(releaseOverlay, false);
			} else {
				// For example, extra 0 and gift 2 enables release; both at 0 disables it.
				if (extraScore + giftScore == 0) {
					// disable
					setEnabledState(releaseOverlay, false);
				} else {
					setEnabledState(releaseOverlay, true);
				}
			}
		}
		// change release overlay text
		updateReleaseText(true);
		// 2. share disabled if not signed in
		if (!getMainActivity().getApiClient().isConnected()) {
			setEnabledState(shareOverlay, false);
		} else {
			// signed in; disabled if there is no extra (or only one on the first call)
			if (first && (extraScore <= 1)) {
				setEnabledState(shareOverlay, false);
			} else if (extraScore == 0) {
				setEnabledState(shareOverlay, false);
			} else {
				setEnabledState(shareOverlay, true);
			}
		}
	}

	/**
	 * Picks the gift label whenever any gift is pending and the extra label otherwise; animate
	 * fades to the new text instead of replacing it. It returns early until onCreateView has found
	 * releaseText.
	 */
	private void updateReleaseText(boolean animate) {
		if (releaseText == null) {
			// not yet ready
			return;
		}
		if (giftScore > 0l) {
			String releaseText2 = getResources().getString(R.string.release_gift);
			if (animate) {
				FloatingScoreLayout.fadeTextTo(releaseText, releaseText2);
			} else {
				releaseText.setText(releaseText2);
			}
		} else {
			String releaseText2 = getResources().getString(R.string.release_extra);
			if (animate) {
				FloatingScoreLayout.fadeTextTo(releaseText, releaseText2);
			} else {
				releaseText.setText(releaseText2);
			}
		}
	}
	
	/**
	 * Builds the view in a fixed order: counts are loaded before the floating views display them,
	 * and waitString is loaded before a running timer is drawn. updateReleaseText and
	 * updateOverlays run only after releaseText and releaseOverlay are found, since both return
	 * early while those are null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup fragmentRootLayout = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_release_share);
		// states
		extraScore = SavedCountStore.loadSavedCount(getMainActivity().getApplicationContext(), null, null);
		giftScore = RequestHelper.loadPendingCount(getMainActivity().getApplicationContext(), null, null);
		// extra/gift floating
		extraFloating = (FloatingScoreLayout) fragmentRootLayout.findViewById(R.id.fragment_release_share_extra_floating);
        extraFloating.setLine1(extraScore + "", false);
		// Unlike ScoresFragment, these two views stay unlinked whatever the sign-in state.
		extraFloating.setLinked(false);
		giftFloating = (FloatingScoreLayout) fragmentRootLayout.findViewById(R.id.fragment_release_share_gift_floating);
        giftFloating.setLine1(giftScore + "", false);
		giftFloating.setLinked(false);
		// random colors for score layouts (different from each other)
		ArrayList<FloatingScoreLayout> scoreViews = new ArrayList<FloatingScoreLayout>(Arrays.asList(
				extraFloating, giftFloating));
		// Each pick removes its color from the list, so the two views never get the same color.
		// The palette needs at least as many entries as there are views, or the remove on an empty
		// list throws.
		ArrayList<Integer> shuffledColors = new ArrayList<Integer>();
		for (int i = 0; i < ColorPalette.appIcons.length; ++i) {
			shuffledColors.add(ColorPalette.appIcons[i]);
		}
		for (int i = 0; i < scoreViews.size(); ++i) {
			// Math.random() is below 1, so the index always falls in 0 to size - 1.
			int randomIndex = (int) (Math.random() * shuffledColors.size());
			FloatingScoreLayout scoreView = scoreViews.get(i);
			scoreView.setImageResource(shuffledColors.remove(randomIndex));
		}
		// share
		shareOverlay = fragmentRootLayout.findViewById(R.id.fragment_release_share_share_overlay);
		shareText = (TextView) fragmentRootLayout.findViewById(R.id.fragment_release_share_share_text);
		BublApplication.applyTextStyle(shareText, BublApplication.semiboldFont);
		// add disable state to the overlay
		setEnabledState(shareOverlay, (extraScore > 0l) ? true : false);
		waitString = getResources().getString(R.string.wait);
		// Draws the countdown at once if a timer is already running, instead of waiting for the
		// next onTimeUpdated tick.
		if (getApp().getTimerMillisLeft() > 0) {
			onTimeUpdated(getApp().getTimerMillisLeft());
		}
		// release
		releaseOverlay = fragmentRootLayout.findViewById(R.id.fragment_release_share_release_overlay);
		releaseText = (TextView) fragmentRootLayout.findViewById(R.id.fragment_release_share_release_text);
		BublApplication.applyTextStyle(releaseText, BublApplication.semiboldFont);
		// This state and the share state set above are provisional; updateOverlays(false) below
		// recomputes both with the bound and connection checks.
		setEnabledState(releaseOverlay, (extraScore + giftScore > 0l) ? true : false);
		// sign in button
		signInButton = (SignInSignOutButton) fragmentRootLayout.findViewById(R.id.fragment_release_share_sign_in_button);
		signInButton.setDisapearFlag(true);
		signInButton.setOnClickListener(getMainActivity());
		// statistics
		releasedStats = (StatsLayout) fragmentRootLayout.findViewById(R.id.fragment_release_share_stats_released);
		sharedStats = (StatsLayout) fragmentRootLayout.findViewById(R.id.fragment_release_share_stats_shared);
		receivedStats = (StatsLayout) fragmentRootLayout.findViewById(R.id.fragment_release_share_stats_received);
		// uses ScrollView
		scrollView = (ScrollView) fragmentRootLayout.findViewById(R.id.fragment_release_share_scrollview);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollView.requestLayout();
		updateReleaseText(false);
		// This is not the first pass, so a single extra is enough to enable share. The sign-in
		// branch below runs afterwards and can still disable it.
		updateOverlays(false);
		// sign in state
		if (getMainActivity().getGameHelper().isSignedIn()) {
			// call signed in event
			onSignedIn();
		} else {
			// call signed out event; display the sign in button
			onSignedOut();
		}
		return fragmentRootLayout;
	}
	
	/**
	 * Runs after updateOverlays in onCreateView, so share stays disabled while signed out,
	 * whatever the counts.
	 */
	@Override
	public void onSignedOut() {
		signInButton.onSignedOut();
		// disable the share extras button
		setEnabledState(shareOverlay, false);
	}

	/**
	 * Only the button changes here; share is not re-enabled, which needs an updateOverlays call.
	 */
	@Override
	public void onSignedIn() {
		signInButton.onSignedIn();
	}

	/**
	 * Zero restores the share label; otherwise whole seconds are shown, truncated, so 4500 ms
	 * gives the wait text followed by "4s" and 999 ms gives "0s". Nothing happens while shareText
	 * is still null.
	 */
	@Override
	public void onTimeUpdated(long millis) {
		if (shareText != null) {
			if (millis == 0) {
				shareText.setText(R.string.share);
			} else {
				shareText.setText(waitString + " " + millis / 1000 + "s");
			}
		}
	}
	
	@Override
	public void refreshLabels(boolean firstTime) {
		// refresh the overlays based on the current counter values
		updateOverlays(firstTime);
	}

	/**
	 * Stores and animates the new extra count. The overlays are recomputed only when the activity
	 * exists and tryStartFromTimer() returns false.
	 */
	@Override
	public void onValueReady(Long savedCount) {
		// update ui
		extraScore = savedCount;
        extraFloating.setLine1(extraScore + "", true);
		// refresh the overlays
		if ((getMainActivity() != null) && !getMainActivity().tryStartFromTimer()) {
			updateOverlays(false);
		}
	}

	/**
	 * Same flow as onValueReady but for the gift count; through updateOverlays, a gift change can
	 * also switch the release label.
	 */
	@Override
	public void onFinish(Long giftCount) {
		// update ui
		giftScore = giftCount;
        giftFloating.setLine1(giftScore + "", true);
		// refresh the overlays
		if ((getMainActivity() != null) && !getMainActivity().tryStartFromTimer()) {
			updateOverlays(false);
		}
	}
	
	/**
	 * Routes a counter update to the stats row that onResume reads from the same key, and ignores
	 * other counter types. Values are animated here, unlike in onResume.
	 */
	@Override
	public void onCounterChanged(int counterType, long counterValue) {
		// update statistics (released, shared, received counters)
		switch (counterType) {
		case 567988:
			releasedStats.setValues(counterValue, null, null, true);
			break;
		case 645739:
			sharedStats.setValues(counterValue, null, null, true);
			break;
		case 943567:
			receivedStats.setValues(counterValue, null, null, true);
			break;
		}
	}
	
	/**
	 * Reloads all three counters from PreferenceStore without animation on each resume, so the
	 * rows show persisted values even without an onCounterChanged call.
	 */
	@Override
	public void onResume() {
		// base onResume
		super.onResume();
		// update statistics
		releasedStats.setValues(PreferenceStore.getCounter(getActivity(), 567988), null, null, false);
		sharedStats.setValues(PreferenceStore.getCounter(getActivity(), 645739), null, null, false);
		receivedStats.setValues(PreferenceStore.getCounter(getActivity(), 943567), null, null, false);
	}
}
