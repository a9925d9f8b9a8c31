/*
 * Main screen: a sliding-menu activity whose content frame shows an SMSListFragment, recent posts
 * by default, while CategoryListFragment sits in the menu frame. onCreate also loads an ad page
 * into a WebView, checks the network, and starts servi unless the "notification" preference is
 * false. The search action view replaces the content with a search list, and switchContent lets
 * the menu do the same for a category; each keeps mContent current so onSaveInstanceState can
 * store it under "mContent" for onCreate to restore.
 */
package com.lanrozo.sm5app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ssard.hjok.R;

public class MainActivity extends SActivityMain {

	private Fragment mContent;
	EditText searchClientText;
	LayoutInflater inflater = null;
	View searchView;
	String searchString = "";
	Bundle savedInsBundle;
	WebView wvNews;
	boolean dialogFlag = true;

	public MainActivity()	{
		super(R.string.app_name);

	}
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		savedInsBundle = savedInstanceState;
		// Restores the fragment that onSaveInstanceState stored under "mContent".
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		if(mContent == null)
			mContent = new SMSListFragment("get_recent_posts");

		setContentView(R.layout.content_frame);
		wvNews = (WebView) findViewById(R.id.wvNews);
		wvNews.getSettings().setBuiltInZoomControls(false);
		wvNews.getSettings().setUseWideViewPort(false);
		wvNews.requestFocusFromTouch();
		wvNews.getSettings().setDisplayZoomControls(false);
		wvNews.loadUrl("http://sms-host.example/smsad.php");
		// onCreate does not return when there is no connection, so the rest of the setup still
		// runs after RetryActivity is requested.
		checkconnection();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new CategoryListFragment()).commit();

		// customize the SlidingMenu (full-screen touch mode)
		getSlidingMenu().setTouchModeAbove(1);

		// servi is started unless CategoryListFragment's toggle has turned "notification" off.
		Intent i = new Intent(getApplicationContext(), servi.class);
		// The default is true, so servi starts on a first run before the preference has ever been
		// written.
		if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("notification", true))
			startService(i);
	}

	private void checkconnection() {
		if(Utils.checkNetworkConnection(this)) {
			System.out.println("NETWORK CONNECTION AVAILABLE");
		} else {
			Utils.goToPage(this, RetryActivity.class, null);
			System.out.println("NETWORK CONNECTION NOT AVAILABLE");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		searchView = inflater.inflate(R.layout.search, null);

		searchClientText = (EditText)searchView.findViewById(R.id.autocompletetext);
		searchClientText.requestFocus();
		searchClientText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;


				// Only the search action is handled; any other action returns false so the default
				// editor behaviour applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					// The trimmed text is passed even when it is empty.
					searchString = searchClientText.getText().toString().trim();

					// for search option
					mContent = new SMSListFragment(true,searchString);
					// mContent is updated first so a later onSaveInstanceState saves the search
					// list, not the previous one.
					getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();



					handled = true;

				}
				return handled;
			}
		});
		// Id 1 is used on the next line to find this item again.
		menu.add(Menu.NONE,1,1,"").setIcon(android.R.drawable.ic_menu_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW|MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem item = menu.findItem(1);
		item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				getSupportActionBar().setIcon(android.R.drawable.ic_menu_search);
				searchClientText.requestFocus();
				return true;
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {

				getSupportActionBar().setIcon(R.drawable.ic_launcher);
				// Clearing the text means the next expand starts with an empty query.
				searchClientText.setText("");
				searchClientText.clearFocus();

				return true;
			}
		});


		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			// Refresh finishes and relaunches the activity; the new instance has no saved state,
			// so it starts again from recent posts.
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			finish();
			startActivity(i);
			break;
		case R.id.add_m:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://submissions.example/add-message/"));
			startActivity(browserIntent);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/**
	 * Called by CategoryListFragment; showContent slides the menu closed so the new list is
	 * visible.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, fragment)
		.commit();
		getSlidingMenu().showContent();

	}

	@Override
	public void onBackPressed() {

		// Back sends the whole task to the background instead of finishing this activity.
		moveTaskToBack(true);

	}

}
