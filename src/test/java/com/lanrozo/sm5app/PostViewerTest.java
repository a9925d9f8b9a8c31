/*
 * Checks SMSFull, the post viewer, reached from the main list or from an intent. It covers
 * copying, opening on the web, sharing with or without an image and signature, and
 * SignatureActivity's rules. The tests read and write the app's preferences directly and wait
 * through Loop for what the screens fetch or save in the background.
 */
package com.lanrozo.sm5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.widget.EditText;
import android.widget.ListView;

import com.ssard.hjok.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PostViewerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Opened only when a test reads it, so that the screens are the first to open the file. */
	private SharedPreferences pref() {
		// The file named after the package, where the screens keep the signature and its postfix.
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	@Before
	public void start() throws Exception {
		ContentServer.start();
		// From this target on, the platform refuses world-readable preferences.
		app.getApplicationInfo().targetSdkVersion = 24;
		// FileProvider keeps the cache folder it first saw, and each test has its own.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	/** Opens SMSFull as a tap on the main list's item at position does. */
	private SMSFull openFromList(int position) throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.cat_listview);
		// Rows can be clicked only once the list has loaded.
		Loop.until(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(position);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SMSFull.class.getName(), open.getComponent().getClassName());
		// Under Robolectric the click only records the intent, so the viewer is built from it
		// here.
		return Robolectric.buildActivity(SMSFull.class, open).setup().get();
	}

	private static String text(SMSItemGetterSetter post) {
		// The plain text the viewer copies and shares, derived from the post's HTML.
		return Html.fromHtml(post.getItemDesc()).toString();
	}

	private String clipboard() {
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	@Test
	public void listItemOpensTheViewerWhereCopyAndWebActOnTheCurrentPost() throws Exception {
		SMSFull full = openFromList(2);
		// itemDesc is static and holds the whole first page of 15 posts; the pager opens on the
		// tapped one.
		assertEquals(15, SMSFull.itemDesc.size());
		assertEquals(2, full.pagerSMS.getCurrentItem());

		// Copy from the menu takes the current post's plain text and confirms with a toast.
		shadowOf(full).clickMenuItem(R.id.copy);
		assertEquals(text(SMSFull.itemDesc.get(2)), clipboard());
		assertEquals("Message copied to clipboard", ShadowToast.getTextOfLatestToast());

		// After moving to post 3, a long click on the text starts an action mode whose copy takes
		// post 3 and then closes the mode.
		full.pagerSMS.setCurrentItem(3);
		full.wv1.performLongClick();
		full.mActionMode.getMenu().performIdentifierAction(R.id.copy, 0);
		assertEquals(text(SMSFull.itemDesc.get(3)), clipboard());
		assertNull(full.mActionMode);

		// Web opens the current post's URL.
		shadowOf(full).clickMenuItem(R.id.web);
		Intent web = shadowOf(full).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(SMSFull.itemDesc.get(3).getPost_url(), web.getDataString());
	}

	@Test
	public void shareSendsTheImageFileWithTheSignedTextOrPlainText() throws Exception {
		// A signature is saved before opening; the postfix arrives from the server some time after
		// the viewer opens.
		pref().edit().putString("signature", "Bob").commit();
		SMSFull full = openFromList(1);
		Loop.until(() -> pref().contains("signaturePostfix"));
		shadowOf(full).clickMenuItem(R.id.share);
		Loop.until(() -> shadowOf(full).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(full).getNextStartedActivity();
		// With a signature and an image, share goes through a chooser that wraps the send intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The image must have been written to cache/images/image.png and passed by its
		// FileProvider content URI.
		File image = new File(new File(app.getCacheDir(), "images"), "image.png");
		assertTrue(image.length() > 0);
		assertEquals(Uri.parse("content://com.ssard.hjok.fileprovider/images/image.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text is the trimmed post, followed by the signature and the postfix.
		assertTrue(shared, shared.startsWith(text(SMSFull.itemDesc.get(1)).trim()) && shared.endsWith("Bob Sent with SMS Messages"));

		// Without a signature, sharing post 0 sends its full text as plain text at once.
		pref().edit().remove("signature").commit();
		full.pagerSMS.setCurrentItem(0);
		shadowOf(full).clickMenuItem(R.id.share);
		Intent plain = shadowOf(full).getNextStartedActivity();
		assertEquals("text/plain", plain.getType());
		assertEquals(text(SMSFull.itemDesc.get(0)), plain.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPostWhoseImageCannotBeFetchedSharesItsTextAlone() throws Exception {
		// A post whose image URL the server does not serve.
		DescriptionList lost = new DescriptionList();
		lost.add(new SMSItemGetterSetter("Lost", "Its image is gone", null, "http://posts.example/none.png", "http://posts.example/?p=1"));
		SMSFull full = Robolectric.buildActivity(SMSFull.class, new Intent(app, SMSFull.class).putExtra("itemDesc", (Parcelable) lost)).setup().get();
		shadowOf(full).clickMenuItem(R.id.share);
		// Share must fall back to the text alone, as plain text.
		Loop.until(() -> shadowOf(full).peekNextStartedActivity() != null);
		Intent plain = shadowOf(full).getNextStartedActivity();
		assertEquals("text/plain", plain.getType());
		assertEquals("Its image is gone", plain.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void signatureIsSavedButNotWithADotAndThePostfixComesFromTheServer() throws Exception {
		// Saved first from the screen itself, as when the process restarts into it.
		SignatureActivity first = Robolectric.buildActivity(SignatureActivity.class).setup().get();
		((EditText) first.findViewById(R.id.etSignature)).setText("Old");
		first.findViewById(R.id.btnSave).performClick();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// MainActivity fetches the postfix; the one this server serves is Sent with SMS Messages.
		Loop.until(() -> "Sent with SMS Messages".equals(pref().getString("signaturePostfix", null)));
		// The signature row reopens the screen with the saved value.
		main.findViewById(R.id.tvSignature).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, open).setup().get();
		EditText text = (EditText) signature.findViewById(R.id.etSignature);
		assertEquals("Old", text.getText().toString());

		// A dot is refused with a toast; the stored value stays and the screen stays open.
		text.setText("Bob.");
		signature.findViewById(R.id.btnSave).performClick();
		assertEquals("You can't use dot in signature", ShadowToast.getTextOfLatestToast());
		assertEquals("Old", pref().getString("signature", null));
		assertFalse(signature.isFinishing());

		// A signature without dots is stored and closes the screen.
		text.setText("Bob");
		signature.findViewById(R.id.btnSave).performClick();
		assertEquals("Bob", pref().getString("signature", null));
		assertTrue(signature.isFinishing());
	}
}
