/*
 * Drives the dashboard screen: a score bubble, a sign-in button, and a pull-to-refresh scroll view
 * whose first two ReleaseShareLayout children act as a release row and a share row, each paired
 * with an info panel. extraCount and giftCount are read from stores at creation and later replaced
 * by onValueReady and onFinish, while onFailure replaces points. Each state change calls
 * updateLabels, which picks the pull, release and refreshing texts for both rows from sign-in
 * state, service binding, the timer and the two counts. onResume clears the cached rows and
 * replays sign-in and timer state, so the labels are rebuilt on every return.
 */
package com.dordaren.bubl.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;
import com.dordaren.bubl.playgames.AchievementInfo;
import com.dordaren.bubl.playgames.AchievementManager;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.playgames.RequestHelper;
import com.dordaren.bubl.playgames.SavedCountStore;
import com.dordaren.bubl.util.ColorPalette;
import com.dordaren.bubl.util.MessageFactory;
import com.dordaren.bubl.views.FloatingBubbleScoreLayout;
import com.dordaren.bubl.views.ReleaseShareInfoLayout;
import com.dordaren.bubl.views.ReleaseShareLayout;
import com.dordaren.bubl.views.SignInSignOutButton;

public class DashboardFragment extends BaseFragment {
	PullToRefreshScrollView scrollView;
	ReleaseShareInfoLayout releaseInfoLayout;
	ReleaseShareInfoLayout shareInfoLayout;
	FloatingBubbleScoreLayout scoreLayout;
	
	SignInSignOutButton signInButton = null;
	View bottomSeparator = null;

	ReleaseShareLayout releaseLayout = null;
	ReleaseShareLayout shareLayout = null;

	/**
	 * points is the score shown in the bubble. extraCount plus giftCount decides the release row's
	 * texts, and extraCount alone mostly decides the share row's.
	 */
	long points = 0;
	long extraCount = 0;
	long giftCount = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup v = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_dashboard);

		TextView title = (TextView) v.findViewById(R.id.fragment_dashboard_title);
		BublApplication.applyTextStyle(title, BublApplication.boldFont);
		
		// The stored counter seeds the score until a callback delivers a fresh value.
		points = PreferenceStore.getCounter(getMainActivity().getApplicationContext(), 986542);

		extraCount = SavedCountStore.loadSavedCount(getMainActivity().getApplicationContext(), null, null);
		giftCount = RequestHelper.loadPendingCount(getMainActivity().getApplicationContext(), null, null);

		scoreLayout = (FloatingBubbleScoreLayout) v.findViewById(R.id.fragment_dashboard_points_floating);
		scoreLayout.setScore("" + points, false);
		scoreLayout.setChecked(getMainActivity().isBound());

		signInButton = (SignInSignOutButton) v.findViewById(R.id.fragment_dashboard_sign_in_button);
		signInButton.setDisapearFlag(true);
		signInButton.setOnClickListener(getMainActivity());

		releaseInfoLayout = (ReleaseShareInfoLayout) v.findViewById(R.id.fragment_dashboard_release_info);
		releaseInfoLayout.updateInfo(extraCount, giftCount, false);
		shareInfoLayout = (ReleaseShareInfoLayout) v.findViewById(R.id.fragment_dashboard_share_info);
		// While the timer is running, the share panel shows the time left instead of counts. The
		// release panel always shows counts.
		if(getApp().getTimerMillisLeft() > 0){
			shareInfoLayout.onTimeUpdated(getApp().getTimerMillisLeft());
		}else{
			shareInfoLayout.updateInfo(extraCount, giftCount, false);
		}
		bottomSeparator = v.findViewById(R.id.fragment_dashboard_bottom_separator);
		scrollView = (PullToRefreshScrollView) v.findViewById(R.id.fragment_dashboard_scrollview);

		// Mode.BOTH lets the user pull from either end of the scroll view.
		scrollView.setMode(Mode.BOTH);
		ScrollView sv = scrollView.getRefreshableView();
		sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollView.setOnRefreshListener(new DashboardRefreshHandler(this));

		// The separator is shown at once when an on-screen navigation bar exists. setAdViewHeight
		// also shows it when the ad view takes space.
		if(ColorPalette.isKitKatOrLater()){
		if(ColorPalette.getNavigationBarHeight(getResources()) > 0){
			showBottomSeparator();
		}
		}
		return v;
	}
	private void showBottomSeparator(){
		// The bottom margin keeps the scroll view from drawing over the separator line. The cast
		// requires the scroll view's parent to be a RelativeLayout.
		bottomSeparator.setVisibility(View.VISIBLE);
		((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).bottomMargin = getResources().getDimensionPixelSize(R.dimen.separator_line_height);
	}
	/**
	 * Finds the first two ReleaseShareLayout children (release first, share second) and sizes both
	 * info panels to the wider label set. Runs once until onResume() clears the fields.
	 */
	private void prepareLabelWidths(){
		// Only direct children of the scroll view are scanned. If fewer than two rows are found,
		// the scan runs again on the next call.
		if(releaseLayout == null || shareLayout == null){
		int shareWidth = 0;
		int releaseWidth = 0;
		releaseLayout = null;
		shareLayout = null;
		for(int i=0; i < scrollView.getChildCount(); i++){
			if(scrollView.getChildAt(i) instanceof ReleaseShareLayout){
				ReleaseShareLayout layout = (ReleaseShareLayout) scrollView.getChildAt(i);
				if(releaseLayout == null){
					releaseLayout = layout;
				}else if(shareLayout == null){
					shareLayout = layout;
				}else{
					break;
				}
				BublApplication.applyTextStyle(layout.getTextView(),
						BublApplication.semiboldFont);
				// The click listener is attached only when this achievement entry exists and has
				// nonzero steps.
				AchievementInfo ai = (AchievementInfo) AchievementManager.getInstance().getAchievements(getMainActivity()).get(101973);
				if(ai != null && ai.steps != 0){
					layout.setOnClickListener(new ReleaseClickListener(this));
				}
			}
		}
		if(shareLayout != null){
			shareWidth = shareLayout.prepare(false, new int[]{R.string.ptr_log_in,R.string.ptr_no_extra,R.string.ptr_pending,R.string.ptr_share_extra});
		}
		if(releaseLayout != null){
			releaseWidth = releaseLayout.prepare(true,new int[]{R.string.ptr_splasher_off, R.string.ptr_no_extra,R.string.ptr_pending,R.string.ptr_released,R.string.ptr_release_extra,R.string.ptr_release_gift,R.string.ptr_releasing});
		}
		// Both panels and both row containers get the wider width so the texts line up; for
		// example, share 120 and release 180 make all four 180. If both widths are 0, the sizes
		// stay as laid out.
		if(Math.max(shareWidth,releaseWidth) > 0) {
			releaseInfoLayout.getLayoutParams().width = Math.max(shareWidth, releaseWidth);
			shareInfoLayout.getLayoutParams().width = Math.max(shareWidth, releaseWidth);
			
			if (releaseLayout != null) {
				
				releaseLayout.getContainerView().getLayoutParams().width = Math.max(shareWidth, releaseWidth);
			}
			if (shareLayout != null) {
				
				shareLayout.getContainerView().getLayoutParams().width = Math.max(shareWidth, releaseWidth);
			}
		}
		shareInfoLayout.setBackgroundResource(R.drawable.background_disabled_half_top);
		releaseInfoLayout.setBackgroundResource(R.drawable.background_disabled_half_bottom);
		}
	}
	private void updateLabels(boolean fromTimer){
		prepareLabelWidths();
		// Without a release row, nothing is updated, the share row included.
		if(releaseLayout == null || getMainActivity() == null){
			return;
		}
		// Release row texts go by this priority: not bound, then timer-triggered, then no extras
		// or gifts, then releasable.
		if (!getMainActivity().isBound()) {
			releaseLayout.mRefreshingLabel = this
					.getString(R.string.ptr_splasher_off);
			releaseLayout.mReleaseLabel = this
					.getString(R.string.ptr_splasher_off);
			releaseLayout.mPullLabel = this
					.getString(R.string.ptr_splasher_off);
		}else if (fromTimer) {

				releaseLayout.mRefreshingLabel = this
						.getString(R.string.ptr_pending);
				releaseLayout.mReleaseLabel = this
						.getString(R.string.ptr_pending);
				releaseLayout.mPullLabel = this
						.getString(R.string.ptr_pending);
		}else if (extraCount + giftCount == 0) {

			releaseLayout.mRefreshingLabel = this
					.getString(R.string.ptr_no_extra);
			releaseLayout.mReleaseLabel = this
					.getString(R.string.ptr_no_extra);
			releaseLayout.mPullLabel = this
					.getString(R.string.ptr_no_extra);

		} else {
			
			releaseLayout.mRefreshingLabel = this
					.getString(R.string.ptr_released);
			
			releaseLayout.mReleaseLabel = this
					.getString(R.string.ptr_releasing);

			String giftLabel = this
					.getString(R.string.ptr_release_gift);
			String extraLabel = this
					.getString(R.string.ptr_release_extra);

			// A pending gift wins the pull text; for example, giftCount 1 and extraCount 3 show
			// the gift label.
			releaseLayout.mPullLabel =  giftCount > 0 ? giftLabel
					: extraLabel;

			// The text view is overwritten only while it shows one of the two pull labels. A
			// switch between gift and extra then appears at once, and a refreshing or releasing
			// text is left alone.
			String txt = releaseLayout.getTextView().getText().toString();
			if (txt.equalsIgnoreCase(giftLabel)
					|| txt.equalsIgnoreCase(extraLabel)) {
				releaseLayout.getTextView().setText(releaseLayout.mPullLabel);
			}

			
		}
		
		releaseInfoLayout.updateInfo(extraCount, giftCount, true);
		
		if(shareLayout != null){
			if (!getMainActivity().getGameHelper().isSignedIn()) {
				shareLayout.mRefreshingLabel = getString(R.string.ptr_log_in);
				shareLayout.mReleaseLabel = getString(R.string.ptr_log_in);
				shareLayout.mPullLabel = getString(R.string.ptr_log_in);
			}else if(extraCount == 0){
				
				shareLayout.mRefreshingLabel = getString(R.string.ptr_no_extra);
				shareLayout.mReleaseLabel = getString(R.string.ptr_no_extra);
				shareLayout.mPullLabel = getString(R.string.ptr_no_extra);
			}else {
				// The pending texts are used only when the timer triggered this update, no gifts
				// wait and exactly one extra remains. For example, extraCount 1, giftCount 0 and
				// fromTimer true give pending, while extraCount 2 gives the share texts.
				if (giftCount != 0 || extraCount != 1 || !fromTimer) {
					
						shareLayout.mRefreshingLabel = getString(R.string.ptr_shared);
						shareLayout.mReleaseLabel = getString(R.string.ptr_sharing);
						shareLayout.mPullLabel = getString(R.string.ptr_share_extra);
						
						
				}else{
					shareLayout.mRefreshingLabel = getString(R.string.ptr_pending);
					shareLayout.mReleaseLabel = getString(R.string.ptr_pending);
					shareLayout.mPullLabel = getString(R.string.ptr_pending);
				} 
			}
			shareInfoLayout.updateInfo(extraCount, giftCount, true);
		
		
		} 
	}
	@Override
	public void onSignedOut() {
		
		signInButton.onSignedOut();
		// The score separator gets half of the button's bottom margin plus its height; for
		// example, margin 16 and height 48 give 32. Before the button is measured its height is 0,
		// so the work is deferred to a global layout listener.
		int margin = ((LinearLayout.LayoutParams) signInButton
				.getLayoutParams()).bottomMargin;
		if (signInButton.getMeasuredHeight() > 0) {
			scoreLayout.setBottomSeparatorHeight((margin + signInButton
					.getMeasuredHeight()) / 2);
		} else {
			signInButton
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new BottomSeparatorLayoutListener(this, margin));
		}
		// When tryStartFromTimer returns true, the labels are not refreshed here. onValueReady,
		// onFinish and onSignedIn use the same guard.
		if (getMainActivity() != null
				&& !getMainActivity().tryStartFromTimer()) {
			updateLabels(false);
		}
	}
	@Override
	public void onTimeUpdated(long time) {
		if(shareInfoLayout != null){
			shareInfoLayout.onTimeUpdated(time);
			// At zero the countdown is over, so the share panel goes back to showing counts.
			if(time == 0){
				shareInfoLayout.updateInfo(extraCount,giftCount,true);
			}
		}
	}
	@Override
	public void refreshLabels(boolean fromTimer) {
		updateLabels(fromTimer);
	}
	@Override
	public void setStatusBarHeight(int height) {
		super.setStatusBarHeight(height);
	}
	@Override
	public void setRunning(boolean running) {
		if(scoreLayout != null){
			scoreLayout.setChecked(running);
		}
	}
	@Override
	public void onFailure(Long value) {
		// The Long is unboxed, so a null value throws. true goes to setScore here, where
		// onCreateView passes false.
		points = value;
		scoreLayout.setScore("" + points, true);
	}
	@Override
	public void setAdViewHeight(int height) {
		super.setAdViewHeight(height);
		// A zero height leaves the separator as it was; this method never hides it.
		if(height > 0){
			showBottomSeparator();
		}
	}
	@Override
	public void onValueReady(Long value) {
		extraCount = value;

		if (getMainActivity() != null
				&& !getMainActivity().tryStartFromTimer()) {
			updateLabels(false);
		}
	}
	@Override
	public void onFinish(Long value) {
		giftCount = value;
		if (getMainActivity() != null
				&& !getMainActivity().tryStartFromTimer()) {
			updateLabels(false);
		}
	}
	@Override
	public void onSignedIn() {
		signInButton.onSignedIn();
		scoreLayout.setBottomSeparatorHeight(0);
		if (getMainActivity() != null
				&& !getMainActivity().tryStartFromTimer()) {
			updateLabels(false);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Clearing the cached rows makes the next updateLabels call scan and measure the rows
		// again.
		releaseLayout = null;
		shareLayout = null;
		// Replaying the current sign-in state runs updateLabels through onSignedIn or onSignedOut.
		if(getMainActivity().getGameHelper().isSignedIn()) {
			onSignedIn();
		}else{
			onSignedOut();
		}
		if(getApp().getTimerMillisLeft() > 0){
			onTimeUpdated(getApp().getTimerMillisLeft());
		}
		
	}
}
