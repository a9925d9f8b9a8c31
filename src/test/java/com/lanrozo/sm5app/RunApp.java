/*
 * Walks the start flow without a device and prints the main screen as plain text for a person to
 * read. It makes no assertions and only waits for what the printing needs.
 */
package com.lanrozo.sm5app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ssard.hjok.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/**
 * The app's start, with Robolectric as its Android host: starts the content server on
 * content.json, launches StartScreen as the launcher would, taps Start, opens the MainActivity that
 * this asks for and prints what that screen shows. Run it with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		ContentServer.start();
		StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
		// Under Robolectric the click only records the intent, so the next screen is built from it
		// here.
		start.findViewById(R.id.bt_start).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final ListView posts = (ListView) main.findViewById(R.id.cat_listview);
		final ListView categories = (ListView) main.findViewById(android.R.id.list);
		// The posts and the categories load in the background, so the print waits until both lists
		// have adapters.
		Loop.until(() -> posts.getAdapter() != null && categories.getAdapter() != null);

		System.out.println("== " + main.getTitle() + " ==");
		System.out.println("Menu: " + text(main, R.id.tvSignature) + " | " + text(main, R.id.tbPushNotification));
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			// Each category's label is read from the row view its adapter builds.
			System.out.println("  category: " + ((TextView) categories.getAdapter().getView(i, null, categories)
					.findViewById(R.id.cat_name)).getText());
		}
		// The list fragment holds the page number, the page count and the posts.
		SMSListFragment list = (SMSListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		System.out.println("Posts, page " + list.pageNumber + " of " + list.pageCount + ":");
		for (int i = 0; i < list.results.size(); i++) {
			SMSItemGetterSetter post = list.results.get(i);
			// Post text is HTML, shown here as trimmed plain text.
			System.out.println("  " + post.getItemName() + ": " + android.text.Html.fromHtml(post.getItemDesc()).toString().trim());
		}
		System.out.println("Footer: " + text(main, R.id.tvShakeFeature));
	}

	/**
	 * Text of a TextView on the main screen, such as the signature row or the push toggle.
	 */
	private static CharSequence text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText();
	}
}
