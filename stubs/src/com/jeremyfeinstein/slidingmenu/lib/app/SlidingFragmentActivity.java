/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (no package registry serves it):
 * the menu layout is put into the activity's own view tree, over the content, hidden until toggled.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	public void setBehindContentView(int layoutResID) {
		getLayoutInflater().inflate(layoutResID, getSlidingMenu(), true);
		addContentView(getSlidingMenu(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
