package com.lanrozo.sm5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Parcelable;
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
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ShakeAndFullSmsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

	private void reading(long millis, float x) {
		SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				new float[] {x, 0, 9.8f}).setTimestamp(millis * 1000000L).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
	}

	@Test
	public void shakeShowsARandomPostOrTryAgainAndShakesAgain() throws Exception {
		ContentServer.start("{\"posts\":[]}");
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tvShakeFeature).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		SMSFullShakeFeature shake = Robolectric.buildActivity(SMSFullShakeFeature.class, open).setup().get();
		assertEquals(View.VISIBLE, shake.tvHelp.getVisibility());

		reading(0, 0);
		reading(100, 25);
		Loop.until(() -> "Try Again".equals(shake.tvHelp.getText().toString()));
		assertEquals(0, SMSFullShakeFeature.itemDesc.size());

		StringBuilder posts = new StringBuilder("{\"posts\":[");
		for (int id = 410; id <= 28409; id++) {
			posts.append(id > 410 ? "," : "").append("{\"id\":").append(id).append(",\"title\":\"Post ").append(id)
					.append("\",\"content\":\"Text ").append(id).append("\",\"url\":\"http://posts.example/?p=").append(id).append("\"}");
		}
		ContentServer.start(posts.append("]}").toString());
		reading(200, 0);
		reading(2000, 25);
		Loop.until(() -> SMSFullShakeFeature.itemDesc.size() == 1);
		assertEquals(View.GONE, shake.tvHelp.getVisibility());
		String title = SMSFullShakeFeature.itemDesc.get(0).getItemName();
		assertEquals(title, ((TextView) shake.pagerSMS.getChildAt(0).findViewById(R.id.tv1)).getText().toString());
		shadowOf(shake).clickMenuItem(R.id.web);
		assertEquals("http://posts.example/?p=" + title.substring(5), shadowOf(shake).getNextStartedActivity().getDataString());
	}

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
		Intent intent = new Intent(app, AdIntermediateScreen.class).putExtra("itemDesc", (Parcelable) posts).putExtra("position", 2);
		AdIntermediateScreen screen = Robolectric.buildActivity(AdIntermediateScreen.class, intent).setup().get();
		screen.findViewById(R.id.bt_skip).performClick();
		Intent full = shadowOf(screen).getNextStartedActivity();
		assertEquals(FullSMS.class.getName(), full.getComponent().getClassName());
		assertSame(posts, full.getParcelableExtra("itemDesc"));
		assertEquals(2, full.getIntExtra("position", -1));

		screen.findViewById(R.id.bt_go).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fullSmsPagesPostsAndSharesTheCurrentOne() throws Exception {
		Intent intent = new Intent(app, FullSMS.class).putExtra("itemDesc", (Parcelable) posts()).putExtra("position", 1);
		FullSMS full = Robolectric.buildActivity(FullSMS.class, intent).setup().get();
		ViewPager pager = (ViewPager) full.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());

		Object model = ReflectionHelpers.callStaticMethod(Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "get",
				ClassParameter.from(Context.class, full), ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
		assertEquals("text/plain", share.getType());
		assertEquals("Title 1", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text 1", share.getStringExtra(Intent.EXTRA_TEXT));
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		View page = pager.getChildAt(pager.getChildCount() - 1);
		assertEquals("Title 2", ((TextView) page.findViewById(R.id.tv1)).getText().toString());
		assertEquals("Text 2", ((TextView) page.findViewById(R.id.wv1)).getText().toString());
	}
}
