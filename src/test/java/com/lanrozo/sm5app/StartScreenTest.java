/*
 * Robolectric tests of the start screen's three buttons and of MainActivity's first setup. The
 * first test reads the intent each click starts, and flips Robolectric's checkActivities to reach
 * both outcomes of the rate button. The second starts MainActivity against ContentServer's
 * content.json and checks its two fragments, the service it starts and the sliding menu.
 */
package com.lanrozo.sm5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ssard.hjok.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void buttonsOpenTheMainScreenTheMarketAndTheHomepage() {
		StartScreen screen = Robolectric.setupActivity(StartScreen.class);

		screen.findViewById(R.id.bt_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// With checkActivities on, starting an intent that no activity answers throws, as the
		// market intent does here; the click then shows the toast instead.
		shadowOf(app).checkActivities(true);
		screen.findViewById(R.id.bt_rate).performClick();
		assertEquals("Could not reach to the market.", ShadowToast.getTextOfLatestToast());
		// With the check off, the same click is recorded with its market intent.
		shadowOf(app).checkActivities(false);
		screen.findViewById(R.id.bt_rate).performClick();
		assertEquals("market://details?id=com.ssard.hjok", shadowOf(screen).getNextStartedActivity().getDataString());

		screen.findViewById(R.id.bt_visit).performClick();
		Intent visit = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visit.getAction());
		assertEquals("http://www.homepage.example/", visit.getDataString());
	}

	@Test
	public void mainActivityStartsWithItsListMenuAndService() throws Exception {
		ContentServer.start();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);

		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SMSListFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof CategoryListFragment);
		assertEquals(servi.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		View menu = main.getSlidingMenu();
		// The menu starts hidden and the home item toggles it, through the SlidingMenu stub's
		// visibility changes.
		assertEquals(View.GONE, menu.getVisibility());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// tvSignature lies in the layout put behind the content, so finding it shows that layout
		// is in the activity's view tree.
		assertNotNull(main.findViewById(R.id.tvSignature));
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals(View.GONE, menu.getVisibility());
	}
}
