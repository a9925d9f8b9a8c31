/*
 * Gives its subclasses the sliding-menu toggle on the action bar's home button.
 */
package com.lanrozo.sm5app;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of the screens with the sliding menu: sets the title from a string resource, shows home as
 * up, and toggles the menu from the home item.
 */
public class SActivityMain extends SlidingFragmentActivity {

	private int mTitleRes;

	/**
	 * The system creates activities through a no-argument constructor, so each subclass needs one
	 * that passes its title resource here.
	 */
	public SActivityMain(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			toggle();
			return true;
		}
		// Every item other than home is left to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
