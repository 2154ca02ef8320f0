/*
 * Base for the app's fragments. It inflates a layout, keeps three optional spacer views, and
 * resizes them for the status bar, navigation bar and ad view. Every listener callback is an empty
 * default, so subclasses override only the ones they use. onResume applies the heights from the
 * fragment arguments and the activity, so the spacers must be assigned in onCreateView before
 * resume runs.
 */
package com.dordaren.bubl.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.example.games.basegameutils.GameHelper.GameHelperListener;
import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
import com.dordaren.bubl.listener.AchievementListener;
import com.dordaren.bubl.listener.CounterListener;
import com.dordaren.bubl.listener.LongValueListener;
import com.dordaren.bubl.listener.TimeListener;

public abstract class BaseFragment extends Fragment implements GameHelperListener, AchievementListener, LongValueListener, TimeListener, CounterListener {
	/**
	 * getActivity() returns null while the fragment is detached, so this method and getApp cannot
	 * be used during that time.
	 */
	protected MainActivity getMainActivity(){
		return (MainActivity) getActivity();
	}
	protected BublApplication getApp(){
		return getMainActivity().getBubApp();
	}
	protected ViewGroup inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int id) {
		ViewGroup v = (ViewGroup) inflater.inflate(id, container, false);
		// When an id is missing from the layout, the field is null and the matching setter does
		// nothing.
		statusBarSpacer = v.findViewById(R.id.fragment_communication_dummy_statusbar);
		adViewSpacer = v.findViewById(R.id.fragment_communication_dummy_adview);
		navigationBarSpacer = v.findViewById(R.id.fragment_communication_dummy_navigationbar);
		return v;
	}
	protected View navigationBarSpacer = null;
	protected View statusBarSpacer = null;
	protected View adViewSpacer = null;
	@Override
	public void onSignedOut(){};
	@Override
	public void onAchievementProgress(int achievementId, int steps){};
	@Override
    public void onCounterChanged(int type, long points){};
	@Override
	public void onTimeUpdated(long millis) {};
	@Override
	public void onStart(Long count){};
	public void refreshLabels(boolean fromTimer){};
	public void setStatusBarHeight(int height){
		if(statusBarSpacer != null){
			// The height is written straight into the existing layout params and takes effect on
			// the next layout pass.
			statusBarSpacer.getLayoutParams().height = height;
		}
	}
	@Override
	public void onUpdate(Long count){};
	public void setRunning(boolean running){};
	public void setNavigationBarHeight(int height){
		if(navigationBarSpacer != null){
			navigationBarSpacer.getLayoutParams().height = height;
		}
	}
	@Override
	public void onFailure(Long count){};
	public void setAdViewHeight(int height){
		if(adViewSpacer != null){
			adViewSpacer.getLayoutParams().height = height;
			// The spacer must already have a parent. Asking that parent to lay out again makes the
			// new height show at once.
			adViewSpacer.getParent().requestLayout();
		}
	}
	@Override
	public void onValueReady(Long count){};
	
	@Override
	public void onFinish(Long count){};
	@Override
	public void onSignedIn(){};
	@Override
	public void onAchievementsUpdated(){};
	
	@Override
	public void onResume() {
		super.onResume();
		int adViewHeight = getMainActivity().getAdViewHeight();
		
		if(getArguments() != null){
			setStatusBarHeight(getArguments().getInt("sh"));
			setNavigationBarHeight(getArguments().getInt("nh"));
			// getInt returns 0 for an absent key, so a missing "avh" never lowers the activity's
			// value; for example, "avh" 50 and an activity height of 0 give 50. A bundle without
			// "sh" or "nh" sets those spacers to 0.
			adViewHeight = Math.max(getArguments().getInt("avh"),adViewHeight);
		}
		setAdViewHeight(adViewHeight);
		
	}


}
