/*
 * Tests the local notification plug-in as the game calls it and as Android delivers its alarms and
 * its boot broadcast. Register sets an alarm and saves an on-flag in the "Notification"
 * preferences under the id. Firing the alarm shows the notification, and it clears the flag of a
 * one-shot. After a reboot, only the alarms still flagged are set again.
 */
package com.example.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Local notifications as the game and Android start them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest
{
	/**
	 * The real managers are used to cancel things and the shadows to inspect them, and both are
	 * built again before each test.
	 */
	private Application app;
	private AlarmManager alarmManager;
	private NotificationManager notificationManager;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp()
	{
		// Each test starts with the game's activity created, as a running game has it.
		Robolectric.buildActivity(UnityPlayerActivity.class).create();
		app = RuntimeEnvironment.getApplication();
		alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		alarms = shadowOf(alarmManager);
		notifications = shadowOf(notificationManager);
	}

	/**
	 * The saved flag for an id is 1 while its alarm is on and -1 when no entry exists.
	 */
	private int saved(int id)
	{
		SharedPreferences prefs = app.getSharedPreferences("Notification", Context.MODE_PRIVATE);
		return prefs.getInt(String.valueOf(id), -1);
	}

	/** Android delivers the alarm by sending the PendingIntent that AlarmManager holds. */
	private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception
	{
		alarm.operation.send();
		// Sending only queues the broadcast, and idling the main looper runs the receiver.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A reboot loses all alarms and notifications and starts the app with no game activity; only
	 * the BOOT_COMPLETED receiver can then set alarms again.
	 */
	private void reboot()
	{
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			alarmManager.cancel(alarm.operation);
		notificationManager.cancelAll();
		UnityPlayer.currentActivity = null;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerSetsAndSavesTheAlarm()
	{
		long now = System.currentTimeMillis();
		AlarmReceiver.Register(3, "n3", "Daily", "Come back", 3600, true);
		AlarmReceiver.Register(4, "n4", "Once", "Energy full", 60, false);
		// getNextScheduledAlarm removes and returns the earliest alarm, so the 60-second one comes
		// before the 3600-second one.
		ShadowAlarmManager.ScheduledAlarm once = alarms.getNextScheduledAlarm();
		ShadowAlarmManager.ScheduledAlarm daily = alarms.getNextScheduledAlarm();
		assertEquals(0, once.interval);
		// Passing true repeats daily: 24 × 3600 × 1000 = 86400000 ms.
		assertEquals(86400000L, daily.interval);
		// The delay is in seconds, so 3600 means now + 3600000 ms, with 5 s allowed for the time
		// the calls take.
		assertTrue(Math.abs(daily.triggerAtTime - now - 3600000) < 5000);
		assertEquals(1, saved(3));
		assertEquals(1, saved(4));
	}

	@Test
	public void alarmShowsItsNotificationAndMarksAOneShotOff() throws Exception
	{
		AlarmReceiver.Register(4, "n4", "Once", "Energy full", 60, false);
		fire(alarms.getNextScheduledAlarm());
		Notification shown = notifications.getNotification(4);
		assertEquals("Once", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(-1, saved(4));
	}

	@Test
	public void unregisterCancelsAlarmAndNotification() throws Exception
	{
		AlarmReceiver.Register(3, "n3", "Daily", "Come back", 3600, true);
		// peek leaves the alarm scheduled, so the null check below shows that Unregister cancelled
		// it.
		fire(alarms.peekNextScheduledAlarm());
		AlarmReceiver.Unregister(3);
		assertNull(alarms.peekNextScheduledAlarm());
		assertNull(notifications.getNotification(3));
		assertEquals(-1, saved(3));
	}

	@Test
	public void rebootSetsTheSavedAlarmsThatAreOn()
	{
		AlarmReceiver.Register(3, "n3", "Daily", "Come back", 3600, true);
		AlarmReceiver.Register(4, "n4", "Once", "Energy full", 60, false);
		// With alarm 4 off, only the daily alarm 3 should be set again after the reboot.
		AlarmReceiver.Unregister(4);
		reboot();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(86400000L, alarms.getNextScheduledAlarm().interval);
	}

	@Test
	public void cancelAllClearsEveryNotification() throws Exception
	{
		AlarmReceiver.Register(3, "n3", "Daily", "Come back", 3600, true);
		AlarmReceiver.Register(4, "n4", "Once", "Energy full", 60, false);
		// Both alarms are fired at once, whatever their delay, so both notifications are showing.
		fire(alarms.getNextScheduledAlarm());
		fire(alarms.getNextScheduledAlarm());
		assertEquals(2, notifications.size());
		AlarmReceiver.CancelAll();
		assertEquals(0, notifications.size());
	}
}
