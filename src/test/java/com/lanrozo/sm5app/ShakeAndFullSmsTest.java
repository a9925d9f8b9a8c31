/*
 * Robolectric tests for the shake screen, the intermediate ad screen and the FullSMS pager, run
 * against ContentServer and fake accelerometer readings. The shake test opens SMSFullShakeFeature
 * through the intent MainActivity starts, then repeats a cycle: serve swaps the server's posts,
 * two reading calls make one shake, and Loop.until waits for the outcome before menu items are
 * clicked. The shake screen's items are read from the static SMSFullShakeFeature.itemDesc. The
 * other two tests build their activities straight from an intent carrying a DescriptionList of
 * three made-up posts and a position.
 */
package com.lanrozo.sm5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.ssard.hjok.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ShakeAndFullSmsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

	/**
	 * Sends one accelerometer event to every listener registered on the shadow SensorManager, with
	 * x on the x axis and 9.8 on z. The time is turned into nanoseconds, so reading(100, 25) is
	 * stamped 100000000. Each shake below is a reading with x 0 and then one with x 25, and the
	 * stamps only rise across the test.
	 */
	private void reading(long millis, float x) {
		SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				new float[] {x, 0, 9.8f}).setTimestamp(millis * 1000000L).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
	}

	/** Serves every post id the shake may ask for, each post given by format from its id. */
	private static void serve(String format) throws Exception {
		// Builds one JSON array of 28000 posts, ids 410 to 28409, with a comma before every post
		// but the first; the format {"id":%d} gives [{"id":410},{"id":411},… Each call replaces
		// the server's data, so the next shake sees only these posts.
		StringBuilder posts = new StringBuilder("{\"posts\":[");
		for (int id = 410; id <= 28409; id++) {
			posts.append(id > 410 ? "," : "").append(String.format(format, id));
		}
		ContentServer.start(posts.append("]}").toString());
	}

	/**
	 * Every %1$d is the same id, so post 500 gets the title Post 500 and a url ending in ?p=500.
	 * The string stops after "image": so the caller adds an image name and the closing brace.
	 */
	private static final String POST = "{\"id\":%1$d,\"title\":\"Post %1$d\",\"content\":\"Text %1$d\",\"url\":\"http://posts.example/?p=%1$d\",\"image\":";

	@Test
	public void shakeShowsARandomPostOrTryAgainAndShakesAgain() throws Exception {
		// No posts yet, so the first shake can find nothing.
		ContentServer.start("{\"posts\":[]}");
		// FileProvider keeps the cache folder it first saw, and each test has its own.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		// reading looks the sensor up with getDefaultSensor, which finds one only after it is
		// added to the shadow manager.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tvShakeFeature).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// Built from the intent MainActivity started, so the shake screen gets whatever extras the
		// click put in it.
		ActivityController<SMSFullShakeFeature> controller = Robolectric.buildActivity(SMSFullShakeFeature.class, open).setup();
		SMSFullShakeFeature shake = controller.get();
		assertEquals(View.VISIBLE, shake.tvHelp.getVisibility());
		shadowOf(shake).clickMenuItem(R.id.share);
		// Before any post is shown, share starts no activity.
		assertNull(shadowOf(shake).getNextStartedActivity());

		reading(0, 0);
		reading(100, 25);
		// With no posts, the shake ends in the Try Again text and no item.
		Loop.until(() -> "Try Again".equals(shake.tvHelp.getText().toString()));
		assertEquals(0, SMSFullShakeFeature.itemDesc.size());

		// These posts carry only an id, and ContentServer's json() reads a title with getString,
		// so any answer that would hold one of them becomes a 500; the test waits for dialogFlag.
		serve("{\"id\":%d}");
		reading(200, 0);
		reading(1300, 25);
		Loop.until(() -> shake.dialogFlag);

		// Full posts with image p, whose thumbnails are served as PNGs at /images/p-WxH.png.
		serve(POST + "\"p\"}");
		reading(1400, 0);
		reading(2500, 25);
		Loop.until(() -> SMSFullShakeFeature.itemDesc.size() == 1);
		assertEquals(View.GONE, shake.tvHelp.getVisibility());
		String title = SMSFullShakeFeature.itemDesc.get(0).getItemName();
		assertEquals(title, ((TextView) shake.pagerSMS.getChildAt(0).findViewById(R.id.tv1)).getText().toString());
		shadowOf(shake).clickMenuItem(R.id.web);
		// The title is Post followed by the id, so substring(5) gives the id: Post 1234 gives 1234
		// and the url ending ?p=1234.
		assertEquals("http://posts.example/?p=" + title.substring(5), shadowOf(shake).getNextStartedActivity().getDataString());
		shadowOf(shake).clickMenuItem(R.id.share);
		// The chooser is started after the click returns, so the test waits for it and then checks
		// that share started nothing else.
		Loop.until(() -> shadowOf(shake).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(shake).getNextStartedActivity().getAction());
		assertNull(shadowOf(shake).getNextStartedActivity());

		// The dot in gone.x falls outside ContentServer's image pattern, so its thumbnail urls get
		// a 404, yet sharing still ends in a text/plain intent.
		serve(POST + "\"gone.x\"}");
		reading(2600, 0);
		reading(3700, 25);
		shake.pagerSMS.measure(0, 0);
		shake.pagerSMS.layout(0, 0, 480, 800);
		Loop.until(() -> SMSFullShakeFeature.itemDesc.size() == 1);
		shadowOf(shake).clickMenuItem(R.id.share);
		Loop.until(() -> shadowOf(shake).peekNextStartedActivity() != null);
		assertEquals("text/plain", shadowOf(shake).getNextStartedActivity().getType());

		// From here AsyncTasks are dropped instead of run, so the loading dialog the next shake
		// opens stays up, and the test can check that destroying the activity dismisses it.
		ShadowPausedAsyncTask.overrideExecutor(task -> {});
		reading(3800, 0);
		reading(4900, 25);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		controller.pause().stop().destroy();
		assertFalse(loading.isShowing());
	}

	/**
	 * Three posts, Title 0 to Title 2, whose content wraps Text in b tags and whose url ends in
	 * the index; the two middle arguments are null.
	 */
	private static DescriptionList posts() {
		DescriptionList posts = new DescriptionList();
		for (int i = 0; i < 3; i++) {
			posts.add(new SMSItemGetterSetter("Title " + i, "<b>Text</b> " + i, null, null, "http://posts.example/?p=" + i));
		}
		return posts;
	}

	@Test
	public void intermediateScreenSkipsToFullSmsOrCloses() {
		DescriptionList posts = posts();
		// Position 2 points at the last of the three posts.
		Intent intent = new Intent(app, AdIntermediateScreen.class).putExtra("itemDesc", (Parcelable) posts).putExtra("position", 2);
		AdIntermediateScreen screen = Robolectric.buildActivity(AdIntermediateScreen.class, intent).setup().get();
		screen.findViewById(R.id.bt_skip).performClick();
		Intent full = shadowOf(screen).getNextStartedActivity();
		assertEquals(FullSMS.class.getName(), full.getComponent().getClassName());
		// The very same list object arrives in FullSMS's intent, along with position 2.
		assertSame(posts, full.getParcelableExtra("itemDesc"));
		assertEquals(2, full.getIntExtra("position", -1));

		screen.findViewById(R.id.bt_go).performClick();
		// The go button closes the screen instead of opening FullSMS.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fullSmsPagesPostsAndSharesTheCurrentOne() throws Exception {
		Intent intent = new Intent(app, FullSMS.class).putExtra("itemDesc", (Parcelable) posts()).putExtra("position", 1);
		FullSMS full = Robolectric.buildActivity(FullSMS.class, intent).setup().get();
		ViewPager pager = (ViewPager) full.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());

		// Reaches ActionBarSherlock's ActivityChooserModel for the default share history file by
		// reflection, to read the intent the share menu would send.
		Object model = ReflectionHelpers.callStaticMethod(Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "get",
				ClassParameter.from(Context.class, full), ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
		assertEquals("text/plain", share.getType());
		// Subject and text come from post 1, the position passed in; the text is Text 1, with the
		// b tags gone.
		assertEquals("Title 1", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text 1", share.getStringExtra(Intent.EXTRA_TEXT));
		pager.setCurrentItem(2);
		// Runs whatever the page change left queued on the main looper before the page is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The test takes the pager's last child as the page for position 2.
		View page = pager.getChildAt(pager.getChildCount() - 1);
		assertEquals("Title 2", ((TextView) page.findViewById(R.id.tv1)).getText().toString());
		assertEquals("Text 2", ((TextView) page.findViewById(R.id.wv1)).getText().toString());
	}
}
