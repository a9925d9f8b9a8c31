/*
 * Stand-in for the SlidingMenu library, which no package registry serves: only the members that
 * the app calls. The menu is a view laid over the activity's content, hidden until toggled.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	/** The stand-in has no swipe gestures, so the touch mode changes nothing. */
	public void setTouchModeAbove(int mode) {
	}

	/** Hides the menu, showing the content. */
	public void showContent() {
		setVisibility(View.GONE);
	}

	/** Shows the menu when it is hidden, hides it when it is shown. */
	public void toggle() {
		// The change is instant here; the library's toggle slides the content aside with an
		// animation.
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
