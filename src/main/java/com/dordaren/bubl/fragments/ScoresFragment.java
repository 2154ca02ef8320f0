/*
 * Screen that shows three persisted counters (shown, catched, points) in floating score views,
 * three derived ratios in StatsLayouts, and a start/stop control. The counters are cached in
 * fields loaded in onCreateView. onStart, onUpdate and onFailure each replace one cached value and
 * push the affected pairs to the stats rows, whose formatters build the text. Accuracy is computed
 * from (shown, catched), and both colorful and double bubbles from (catched, points). Sign-in
 * links or unlinks the floating views, and onResume replays the stats and syncs the start/stop
 * control with the bound state.
 */
package com.dordaren.bubl.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dordaren.bubl.R;
import com.dordaren.bubl.playgames.AppSettings;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.util.ColorPalette;
import com.dordaren.bubl.views.FloatingScoreLayout;
import com.dordaren.bubl.views.StartStopView;
import com.dordaren.bubl.views.StatsLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class ScoresFragment extends BaseFragment {
	String placeholderText = "";
	StartStopView startStopView;
	/**
	 * Cached counter values, each read from PreferenceStore in onCreateView and then replaced by
	 * one callback: points by onFailure, catched by onStart and shown by onUpdate.
	 */
	long pointsValue = 0;
	FloatingScoreLayout pointsFloating;
	long catchedValue = 0;
	FloatingScoreLayout catchedFloating;
	long shownValue = 0;
	FloatingScoreLayout shownFloating;
	ScrollView scrollView;
	StatsLayout accuracyStats;
	StatsLayout colorfulStats;
	StatsLayout doubleBubblesStats;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup fragmentRootLayout = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_scores);
		// points, catched and shown counters
		pointsValue = PreferenceStore.getCounter(getMainActivity().getApplicationContext(), 986542);
		catchedValue = PreferenceStore.getCounter(getMainActivity().getApplicationContext(), 876312);
		shownValue = PreferenceStore.getCounter(getMainActivity().getApplicationContext(), 365891);
		// shown/catched/points
		shownFloating = (FloatingScoreLayout) fragmentRootLayout.findViewById(R.id.fragment_scores_shown_floating);
        shownFloating.setLine1(shownValue + "", false);
		catchedFloating = (FloatingScoreLayout) fragmentRootLayout.findViewById(R.id.fragment_scores_catched_floating);
        catchedFloating.setLine1(catchedValue + "", false);
        pointsFloating = (FloatingScoreLayout) fragmentRootLayout.findViewById(R.id.fragment_scores_points_floating);
        pointsFloating.setLine1(pointsValue + "", false);
        // statistics
        accuracyStats = (StatsLayout) fragmentRootLayout.findViewById(R.id.fragment_scores_stats_accuracy);
        colorfulStats = (StatsLayout) fragmentRootLayout.findViewById(R.id.fragment_scores_stats_colorful_bubbles);
        doubleBubblesStats = (StatsLayout) fragmentRootLayout.findViewById(R.id.fragment_scores_stats_double_bubbles);
        // With shown 8, catched 3 and points 7, the rows read accuracy 37.5%, colorful 2 * 3 - 7
        // clamped to 0, and double bubbles 7 - 3 = 4.
        accuracyStats.setStatsTextPreparator(new AccuracyFormatter(ScoresFragment.this));
        colorfulStats.setStatsTextPreparator(new RemainingDoubleFormatter(ScoresFragment.this));
        doubleBubblesStats.setStatsTextPreparator(new DifferenceFormatter(ScoresFragment.this));
		// random colors for score layouts (different from each other)
		ArrayList<FloatingScoreLayout> scoreViews = new ArrayList<FloatingScoreLayout>(Arrays.asList(
				shownFloating, catchedFloating, pointsFloating));
		// Same distinct-color draw as in ReleaseShareFragment, but for three views, so the palette
		// needs at least three entries.
		ArrayList<Integer> shuffledColors = new ArrayList<Integer>();
		for (int i = 0; i < ColorPalette.appIcons.length; ++i) {
			shuffledColors.add(ColorPalette.appIcons[i]);
		}
		for (int i = 0; i < scoreViews.size(); ++i) {
			int randomIndex = (int) (Math.random() * shuffledColors.size());
			FloatingScoreLayout scoreView = scoreViews.get(i);
			scoreView.setImageResource(shuffledColors.remove(randomIndex));
		}
		// start/stop button
        startStopView = (StartStopView) fragmentRootLayout.findViewById(R.id.fragment_scores_startstopview);
        // Starts the control from whether the main activity is bound, so it matches the running
        // state at creation.
        startStopView.setCheckedImm(getMainActivity().isBound());
        // uses ScrollView
		scrollView = (ScrollView) fragmentRootLayout.findViewById(R.id.fragment_scores_scrollview);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollView.requestLayout();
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
	
	@Override
	public void onSignedOut() {
		pointsFloating.setLinked(false);
		catchedFloating.setLinked(false);
		shownFloating.setLinked(false);
	}
	
	/**
	 * Catched feeds all three ratios.
	 */
	@Override
	public void onStart(Long count) {
		// update ui
		catchedValue = count;
        // catchedValue is updated first, so all three rows below read the new count.
        catchedFloating.setLine1(count + "", true);
		// update statistics
		accuracyStats.setValues(shownValue, catchedValue, null, true);
		colorfulStats.setValues(catchedValue, pointsValue, null, true);
		doubleBubblesStats.setValues(catchedValue, pointsValue, null, true);
	}
	
	@Override
	public void setStatusBarHeight(int statusBarHeight) {
		super.setStatusBarHeight(statusBarHeight);
	}

	/**
	 * Shown only feeds accuracy, but all three rows are refreshed from the cached values.
	 */
	@Override
	public void onUpdate(Long count) {
		// update ui & cache
		shownValue = count;
        shownFloating.setLine1(count + "", true);
		// update statistics
		accuracyStats.setValues(shownValue, catchedValue, null, true);
		colorfulStats.setValues(catchedValue, pointsValue, null, true);
		doubleBubblesStats.setValues(catchedValue, pointsValue, null, true);
	}

	/**
	 * Points does not enter accuracy, so only the two rows that read points are refreshed.
	 */
	@Override
	public void onFailure(Long count) {
		// update ui
		pointsValue = count;
        pointsFloating.setLine1(pointsValue + "", true);
		// update statistics
		colorfulStats.setValues(catchedValue, pointsValue, null, true);
		doubleBubblesStats.setValues(catchedValue, pointsValue, null, true);
	}

	@Override
	public void onSignedIn() {
		pointsFloating.setLinked(true);
		catchedFloating.setLinked(true);
		shownFloating.setLinked(true);
	}

	/**
	 * Ignored while startStopView is still null, that is, before onCreateView has run.
	 */
	@Override
	public void setRunning(boolean isRunning) {
		if (startStopView != null) {
			startStopView.setChecked(isRunning);
		}
	}
	
	/**
	 * Replays the cached counters into the stats rows without animation, then syncs the start/stop
	 * control. When bound, auto-start is stored as on and the control is checked. When unbound
	 * with auto-start on, the service is started. Otherwise the control is cleared.
	 */
	@Override
	public void onResume() {
		// base onResume
		super.onResume();
		// update statistics
		accuracyStats.setValues(shownValue, catchedValue, null, false);
		colorfulStats.setValues(catchedValue, pointsValue, null, false);
		doubleBubblesStats.setValues(catchedValue, pointsValue, null, false);
        // use these settings to set the running icon state
        if (getMainActivity().isBound()) {
            // Recording auto-start while bound means a later resume while unbound takes the
            // startSplasherService branch.
            AppSettings.setAutoStart(getMainActivity(), true);
            startStopView.setCheckedImm(true);
        } else if (AppSettings.isAutoStart(getActivity())) {
			// startSplasherService is expected to update the start/stop view itself, since this branch
			// does not touch it.
			getMainActivity().startSplasherService();
        } else {
            // on resume not running
            startStopView.setCheckedImm(false);
        }
		// Pushes the remaining timer time to onTimeUpdated right away whenever a timer is running.
		if (getApp().getTimerMillisLeft() > 0) {
			onTimeUpdated(getApp().getTimerMillisLeft());
		}
	}
}
