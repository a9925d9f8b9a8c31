/*
 * Checks servi, the background poller. A title it has not matched raises one notification that
 * opens SMSFull, and the same title seen again raises none. The push toggle on MainActivity stops
 * or starts the service and keeps that choice across launches.
 */
package com.lanrozo.sm5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ToggleButton;

import com.ssard.hjok.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void start() throws Exception {
		ContentServer.start();
		// From this target on, the platform refuses world-readable preferences.
		app.getApplicationInfo().targetSdkVersion = 24;
	}

	/** Starts servi, waits for its first poll to compare the newest title, and stops it. */
	private void poll(String compared) throws Exception {
		// Flags 0 and start id 1, as for one start by the system.
		ServiceController<servi> service = Robolectric.buildService(servi.class).create().startCommand(0, 1);
		// servi logs under tag b whether the newest title matched, so waiting for the expected
		// value means the poll has finished.
		Loop.until(() -> ShadowLog.getLogsForTag("b").stream().anyMatch(log -> log.msg.equals(compared)));
		service.destroy();
		// Cleared so that the next poll must log a fresh entry.
		ShadowLog.clear();
	}

	@Test
	public void aNewTitleIsNotifiedOnceAndOpensSmsFull() throws Exception {
		// The first poll finds no match and must post exactly one notification for the newest
		// post.
		poll("false");
		assertEquals(1, shadowOf(notifications).size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("New SMS", shadowOf(notification).getContentTitle());
		assertEquals("New SMS today", shadowOf(notification).getContentText().toString());
		// Tapping it must open SMSFull on the first post of the list it carries.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SMSFull.class.getName(), open.getComponent().getClassName());
		assertEquals(0, open.getIntExtra("position", -1));
		assertEquals("New SMS today", ((DescriptionList) open.getParcelableExtra("itemDesc")).get(0).getItemName());

		notifications.cancelAll();
		// The same title now matches, so there is no notification and no further service start.
		poll("true");
		assertEquals(0, shadowOf(notifications).size());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void toggleOffStopsServiceAcrossLaunchesAndOnStartsIt() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Launching MainActivity starts servi by default, and the toggle click stops it.
		assertEquals(servi.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ToggleButton toggle = (ToggleButton) main.findViewById(R.id.tbPushNotification);
		toggle.performClick();
		assertEquals(servi.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Started twice and destroyed while switched off, the service must leave no
		// java.util.Timer thread; those threads are named Timer- followed by a number.
		Robolectric.buildService(servi.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
		Loop.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));

		main = Robolectric.setupActivity(MainActivity.class);
		// The off choice survives a new launch, and switching back on starts the service again.
		assertNull(shadowOf(app).getNextStartedService());
		toggle = (ToggleButton) main.findViewById(R.id.tbPushNotification);
		toggle.performClick();
		assertEquals(servi.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
