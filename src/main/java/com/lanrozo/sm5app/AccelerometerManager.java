/*
 * Keeps a single accelerometer subscription in static state. isSupported stores the application
 * context, and startListening registers the one sensorEventListener. Each reading is compared with
 * the previous one before it is passed on. startListening always calls stopListening first, so
 * there is never more than one registration.
 */
package com.lanrozo.sm5app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the device's accelerometer, hands on every reading, and reports a shake when the
 * acceleration changes by more than THRESHOLD between two readings, at most once per INTERVAL.
 */
public class AccelerometerManager {

	/** Change in acceleration, in m/s², that counts as a shake. */
	private static final float THRESHOLD = 15f;
	/** Shortest time between two shakes, in nanoseconds (sensor time). */
	private static final long INTERVAL = 1000000000L;

	private static Context context;
	private static SensorManager sensorManager;
	private static Sensor sensor;
	private static AccelerometerListener listener;
	private static boolean running = false;

	private static float lastX, lastY, lastZ;
	private static boolean hasLast, shaken;
	private static long lastShake;

	public static boolean isListening() {
		return running;
	}

	public static boolean isSupported(Context ctx) {
		// startListening reads this context and no other method sets it, so isSupported must run
		// first.
		context = ctx.getApplicationContext();
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	public static void startListening(AccelerometerListener accelerometerListener) {
		stopListening();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			return;
		}
		listener = accelerometerListener;
		// A new session must not compare its first reading with the last one of an earlier
		// session, nor be held back by an earlier shake.
		hasLast = false;
		shaken = false;
		running = sensorManager.registerListener(sensorEventListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public static void stopListening() {
		running = false;
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	private static final SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			if (hasLast) {
				float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
				float force = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
				// force is the length of the change between two readings, and shaken lets the
				// first shake through whatever its timestamp. Example with x at 0, 25, 0, 25, 24
				// at 0, 100, 200, 1200, 2500 ms: a change of 25 at 100 ms is a shake, 25 at 200 ms
				// is skipped as only 100 ms later, 25 at 1200 ms is a shake, and 1 at 2500 ms is
				// below 15.
				if (force > THRESHOLD && (!shaken || event.timestamp - lastShake >= INTERVAL)) {
					shaken = true;
					lastShake = event.timestamp;
					listener.onShake(force);
				}
			}
			lastX = x;
			lastY = y;
			lastZ = z;
			hasLast = true;
			listener.onAccelerationChanged(x, y, z);
		}
	};
}
