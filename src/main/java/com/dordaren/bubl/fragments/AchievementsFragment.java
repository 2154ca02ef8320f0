/*
 * Shows the achievements list with blank spacer views above and below it, so rows can scroll clear
 * of the status bar, navigation bar and ad view. The spacers start at zero height and get their
 * sizes from the base class's onResume. Each achievement callback only asks the adapter to redraw
 * its rows.
 */
package com.dordaren.bubl.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordaren.bubl.R;
import com.dordaren.bubl.adapter.AchievementAdapter;

public class AchievementsFragment extends BaseFragment{
	
	ListView listView;
	AchievementAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup v = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_achievements);

		listView = (ListView) v.findViewById(R.id.fragment_achievements_listview);
		adapter = new AchievementAdapter(getMainActivity());
		// These views replace whatever spacers inflateLayout found by id, so the base class's
		// resize methods act on the list header and footer instead. Width -1 is MATCH_PARENT, and
		// height 0 hides each spacer until it is resized.
		statusBarSpacer = new View(listView.getContext());
		statusBarSpacer.setLayoutParams(new AbsListView.LayoutParams(-1, 0));
		listView.addHeaderView(statusBarSpacer);
		navigationBarSpacer = new View(listView.getContext());
		navigationBarSpacer.setLayoutParams(new AbsListView.LayoutParams(-1, 0));
		adViewSpacer = new View(listView.getContext());
		adViewSpacer.setLayoutParams(new AbsListView.LayoutParams(-1, 0));
		// One footer holds both bottom spacers, the ad spacer above the navigation spacer.
		// setAdViewHeight calls requestLayout on this LinearLayout, because it is the ad spacer's
		// parent.
		LinearLayout layout = new LinearLayout(listView.getContext());
		layout.setLayoutParams(new AbsListView.LayoutParams(-1,-2));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(adViewSpacer, 0);
		layout.addView(navigationBarSpacer, 1);
		listView.addFooterView(layout);
		listView.setAdapter(adapter);
		
		return v; 
	}
	@Override
	public void onAchievementProgress(int achievementId, int steps) {
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onAchievementsUpdated() {
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the list after super.onResume() has resized the spacers.
		adapter.notifyDataSetChanged();
	}

}
