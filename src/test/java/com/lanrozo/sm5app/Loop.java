/*
 * Lets tests wait for work done on other threads whose results are posted to the main looper.
 */
package com.lanrozo.sm5app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds, while the app's background work goes on. */
class Loop {

	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Runs the tasks posted so far, then sleeps so that background threads can progress,
			// giving up after 15 seconds.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Drains tasks posted just as the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
