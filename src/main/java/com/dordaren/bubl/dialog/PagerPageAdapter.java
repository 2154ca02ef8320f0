/*
 * Supplies the pages for the TutorialDialog pager. At construction it picks the pages to show from
 * TutorialDialog.TUTORIAL_PAGES. Each instantiated page inflates its layout, lets the dialog bind
 * it, and is wrapped in a non-overscrolling ScrollView that serves as the page key.
 */
package com.dordaren.bubl.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

class PagerPageAdapter extends PagerAdapter {
	LayoutInflater inflater;
	Context context;
	ArrayList pages = new ArrayList();
	final TutorialDialog owner;
	
	public PagerPageAdapter(TutorialDialog owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
		inflater = LayoutInflater.from(context);
		populate();
	}
	
	private View inflatePage(PageEntry entry) {
		View view = inflater.inflate(entry.layoutId, null);
		// Tags the inflated view with its layout id before the dialog binds it.
		view.setTag(Integer.valueOf(entry.layoutId));
		return owner.bindPage(entry.layoutId, view);
	}
	
	// Pages already seen are skipped unless the dialog was opened on request
	private void populate() {
		for (PageEntry entry : TutorialDialog.TUTORIAL_PAGES) {
			// A cancelable dialog gets every page, and otherwise only unseen pages are shown. For
			// example, with three pages of which one is marked shown, a non-cancelable dialog gets
			// two.
			if (owner.cancelable || !TutorialDialog.isTutorialShown(owner.getContext(), entry.settingKey)) {
				pages.add(new PageEntry(entry.layoutId, entry.settingKey));
			}
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
		View view = inflatePage((PageEntry)pages.get(position));
		
		scrollView.addView(view);
		container.addView(scrollView);
		// The ScrollView itself is the page key, which is why isViewFromObject compares by
		// identity and destroyItem removes it directly.
		return scrollView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ScrollView)object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getCount() {
		// Counts the pages chosen once at construction, so later setting changes do not affect it.
		return pages.size();
	}

}
