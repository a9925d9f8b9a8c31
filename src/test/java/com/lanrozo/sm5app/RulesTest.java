/*
 * Tests the small helpers directly: shake detection, HTTP GET with its empty-string failures, and
 * ImageLoader with good and bad URLs.
 */
package com.lanrozo.sm5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import contentserver.ContentServer;
import imageloader.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void accelerometerHandsOnReadingsAndShakesAtMostOncePerInterval() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The emulated device has no accelerometer until the test adds one.
		assertFalse(AccelerometerManager.isSupported(app));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		assertTrue(AccelerometerManager.isSupported(app));
		final int[] calls = new int[2];
		AccelerometerManager.startListening(new AccelerometerListener() {
			public void onAccelerationChanged(float x, float y, float z) {
				calls[0]++;
			}

			public void onShake(float force) {
				calls[1]++;
			}
		});
		// x jumps by 25 at 100, 200 and 1200 ms and by 1 at 2500 ms. Only 100 and 1200 ms count as
		// shakes: 200 ms falls within one second of the shake at 100 ms, and 1 is under the
		// threshold.
		float[] xs = {0, 25, 0, 25, 24};
		long[] millis = {0, 100, 200, 1200, 2500};
		for (int i = 0; i < xs.length; i++) {
			// Timestamps are in nanoseconds, hence milliseconds times 1,000,000.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(
					Sensor.TYPE_ACCELEROMETER), new float[] {xs[i], 0, 9.8f}).setTimestamp(millis[i] * 1000000L).build());
		}
		assertEquals(5, calls[0]);
		assertEquals(2, calls[1]);
		AccelerometerManager.stopListening();
		assertFalse(AccelerometerManager.isListening());
		// Stopping must unregister the listener, not just clear the flag.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void getGivesTheBodyOrEmptyOnFailure() throws Exception {
		ContentServer.start();
		assertEquals("{\"sname\":\"Sent with SMS Messages\"}", JsonUtils.getJSONString("http://sms-host.example/smssign.php"));
		// A path the server lacks and a malformed URL both give an empty string.
		assertEquals("", SimpleHTTPConnection.sendByGET("http://sms-host.example/missing.php"));
		assertEquals("", SimpleHTTPConnection.sendByGET("not a url"));
	}

	@Test
	public void imageLoaderShowsAGoodUrlAndLeavesABadOne() throws Exception {
		ContentServer.start();
		ImageView good = new ImageView(app), bad = new ImageView(app);
		new ImageLoader(app).DisplayImage("http://posts.example/images/a-20x10.png", good);
		new ImageLoader(app).DisplayImage("http://posts.example/none.png", bad);
		Loop.until(() -> good.getDrawable() != null);
		// The image served under this URL is 20 pixels wide.
		assertEquals(20, good.getDrawable().getIntrinsicWidth());
		// No condition marks the end of a failed load, so the test waits a while, runs whatever
		// was posted, and then checks that the view is still empty.
		Thread.sleep(300);
		Loop.until(() -> true);
		assertNull(bad.getDrawable());
	}
}
