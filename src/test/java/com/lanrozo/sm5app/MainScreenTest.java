/*
 * Drives MainActivity against the content server to check paging, state restore, filtering, the
 * category menu, search, the menu items and the offline path. Each test builds the activity with
 * Robolectric and waits through Loop for background loads. content() looks the list fragment up
 * again each time, because category clicks and recreation put a new one in the content frame.
 */
package com.lanrozo.sm5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ssard.hjok.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void start() throws Exception {
		// The screens load their lists from this server, so it must be running before any activity
		// is built.
		ContentServer.start();
	}

	private SMSListFragment loaded() throws Exception {
		// A non-empty list means the first page has arrived.
		Loop.until(() -> content().results != null && !content().results.isEmpty());
		return content();
	}

	private SMSListFragment content() {
		return (SMSListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void recentPostsPageWithNextAndPrev() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		SMSListFragment list = loaded();
		// Besides the list, the screen loads this page into its WebView.
		assertEquals("http://sms-host.example/smsad.php", shadowOf((WebView) main.findViewById(R.id.wvNews)).getLastLoadedUrl());
		assertEquals(15, list.results.size());
		assertEquals("New SMS today", list.results.get(0).getItemName());
		// The first page has 15 posts and there are 2 pages; page 2 holds 5.
		assertEquals(2, list.pageCount);

		list.ivNext.performClick();
		Loop.until(() -> list.results.size() == 5);
		assertEquals("Good morning", list.results.get(4).getItemName());

		// The saved state must bring a new activity back on page 2 with its 5 posts. main then
		// points at the first activity again, so that content() reads its fragment.
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		Loop.until(() -> content().results != null && content().results.size() == 5);
		assertEquals(2, content().pageNumber);
		main = controller.get();
		// Next on the last page changes nothing and loads nothing: the page stays 2 and the list
		// object stays the same.
		DescriptionList last = list.results;
		list.ivNext.performClick();
		assertEquals(2, list.pageNumber);
		assertSame(last, list.results);

		list.ivPrev.performClick();
		Loop.until(() -> list.results.size() == 15);
		assertEquals(1, list.pageNumber);

		// Filtering by the third post's text leaves one row, and that row shows the post's name.
		SMSItemGetterSetter third = list.results.get(2);
		list.adapter.getFilter().filter(third.toString());
		Loop.until(() -> list.adapter.getCount() == 1);
		View row = list.adapter.getView(0, null, list.cat_lv);
		assertEquals(third.getItemName(), ((TextView) row.findViewById(R.id.catName)).getText().toString());
	}

	/**
	 * AsyncTask work is held instead of run, so both loads are still pending, with their loading
	 * dialogs shown, when the activity is recreated.
	 */
	@Test
	public void aRotationWhileAPageLoadsClosesItsDialogAndLoadsItOnce() throws Exception {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		List<Dialog> loading = new ArrayList<>(ShadowDialog.getShownDialogs());
		assertEquals(2, loading.size());
		controller.recreate();
		// Recreation must have closed every dialog the first activity opened.
		for (Dialog dialog : loading) {
			assertFalse(dialog.isShowing());
		}
		main = controller.get();
		// The held tasks run only now, over a copy of the list because running them may queue
		// more; the recreated screen must end up with one 15-post page.
		new ArrayList<>(held).forEach(Runnable::run);
		Loop.until(() -> content().results != null && !content().results.isEmpty());
		assertEquals(15, content().results.size());
	}

	@Test
	public void categoryMenuListsAndOpensCategories() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		// This list holds the categories; it fills in the background and has 4 entries.
		ListView categories = (ListView) main.findViewById(android.R.id.list);
		Loop.until(() -> categories.getAdapter() != null);
		assertEquals(4, categories.getAdapter().getCount());

		// Category 1, picked with the menu open, must hide the menu and replace the list with its
		// 5 posts, the first being Alarm.
		main.toggle();
		shadowOf(categories).performItemClick(1);
		assertEquals(View.GONE, main.getSlidingMenu().getVisibility());
		Loop.until(() -> content() != null && content().results != null && content().results.size() == 5);
		assertEquals("Alarm", content().results.get(0).getItemName());

		// Category 3 opens no list; it starts SMSFull on its first post, Lucky shake, and sharing
		// that post gives plain text.
		shadowOf(categories).performItemClick(3);
		Loop.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent shake = shadowOf(app).getNextStartedActivity();
		assertEquals(SMSFull.class.getName(), shake.getComponent().getClassName());
		assertEquals(0, shake.getIntExtra("position", -1));
		assertEquals("Lucky shake", ((DescriptionList) shake.getParcelableExtra("itemDesc")).get(0).getItemName());
		SMSFull full = Robolectric.buildActivity(SMSFull.class, shake).setup().get();
		shadowOf(full).clickMenuItem(R.id.share);
		assertEquals("text/plain", shadowOf(full).getNextStartedActivity().getType());
	}

	@Test
	public void searchListsThePostsHoldingTheTrimmedText() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		loaded();
		// Spaces around the query and its case must not matter: "  COFFEE " finds just the post
		// Coffee.
		main.searchClientText.setText("  COFFEE ");
		main.searchClientText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Loop.until(() -> content().searchScreen && content().results != null && !content().results.isEmpty());
		assertEquals(1, content().results.size());
		assertEquals("Coffee", content().results.get(0).getItemName());
	}

	@Test
	public void refreshRestartsAndAddMessageOpensTheSubmissionPage() {
		main = Robolectric.setupActivity(MainActivity.class);
		// Refresh finishes this activity and starts a new MainActivity; Add message opens the
		// submission page by its URL.
		shadowOf(main).clickMenuItem(R.id.refresh);
		assertTrue(main.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		shadowOf(main).clickMenuItem(R.id.add_m);
		assertEquals("http://submissions.example/add-message/", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void offlineOpensRetryWhichWaitsForTheNetwork() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as offline, so launching sends the user to RetryActivity.
		shadowOf(cm).setActiveNetworkInfo(null);
		main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(RetryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		RetryActivity retry = Robolectric.setupActivity(RetryActivity.class);
		// Retry starts nothing while offline, and it starts MainActivity once a connected Wi-Fi
		// network is present.
		retry.findViewById(R.id.bt_retry).performClick();
		assertNull(shadowOf(retry).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		retry.findViewById(R.id.bt_retry).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(retry).getNextStartedActivity().getComponent().getClassName());
	}
}
