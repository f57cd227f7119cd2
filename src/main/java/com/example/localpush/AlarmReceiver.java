/*
 * Schedules local notifications with AlarmManager, saves each one in the "Notification" shared
 * preferences under its id, and posts it when the alarm broadcast arrives. Callers use the static
 * Register, Unregister and CancelAll, which act on UnityPlayer.currentActivity. Register packs a
 * BleachNotification into the extras of a broadcast PendingIntent and saves it. onReceive reads
 * those extras back to build the notification. On a boot broadcast it reloads the saved entries
 * and re-arms them without saving. One id serves as request code, notification id and preference
 * key prefix.
 */
package com.example.localpush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver
{
	/**
	 * Only ids 0 through 9 are scanned by LoadAllNotification, so an entry registered with id 10
	 * or higher is scheduled but not re-armed after a reboot.
	 */
	static final int NotificationCount = 10;
	/**
	 * One day in milliseconds. This is the period of repeating alarms.
	 */
	static final long RepeatInterval = AlarmManager.INTERVAL_DAY;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Alarms are cleared by a reboot, so every entry still marked active is scheduled again
		// here. isSave is false because the data was just read from preferences.
		if(action != null && action.equals(Intent.ACTION_BOOT_COMPLETED))
		{
			ArrayList<BleachNotification> list = LoadAllNotification(context);
			for (BleachNotification bleachNotification : list)
			{
				Register(context, bleachNotification, false);
			}
			return;
		}
		// A one-shot alarm marks its entry disabled as it fires, so the next boot skips it. The
		// default of true means an intent without the extra changes nothing.
		if(!intent.getBooleanExtra("repeat", true))
		{
			int id = intent.getIntExtra("id", -1);
			if(id != -1)
				DisableNotification(context, id);
		}
				
		NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		ApplicationInfo info = null;
		try
		{
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.d("Unity", "Bleach: onReceive failed, reason: get applicationInfo failed.");
		}
		// The ticker text comes from the name extra and the icon from the application info.
		Notification notification = new Notification(info.icon, intent.getStringExtra("name"), System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
				
		Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(
		        context.getPackageName());
		// When the notification is tapped, these flags bring an existing activity forward instead
		// of stacking a new one.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context,  
				0, resultIntent, 0);
		
		// Rebuilding through Notification.Builder adds title, text and tap intent while keeping
		// the icon, ticker and defaults set above.
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("content")).setContentIntent(contentIntent).build();
		
		// Posting under the alarm id means a later alarm with the same id replaces this
		// notification, and Unregister cancels it by that id.
		manager.notify(intent.getIntExtra("id", 0), notification);
	}
	
	/**
	 * The delay is added to the current time. For example, 3600 seconds at 12:00 gives a trigger
	 * at 13:00.
	 */
	public static void Register(int id, String name, String title, String content, int delaySeconds, boolean repeat)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.SECOND, delaySeconds);
		long triggerTime = cal.getTimeInMillis();
				
		BleachNotification not = new BleachNotification(id, name, title, content, triggerTime, repeat);
		Register(UnityPlayer.currentActivity, not, true);
	}
	
	private static void Register(Context context, BleachNotification target, boolean isSave)
	{
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("name", target.Name);
		intent.putExtra("title", target.Title);
		intent.putExtra("content", target.Content);
		intent.putExtra("id", target.Id);
		intent.putExtra("repeat", target.Repeat);
		// Using the id as request code gives one PendingIntent per id. FLAG_CANCEL_CURRENT drops
		// an earlier one, so registering an id again overwrites its extras and schedule.
		PendingIntent sender = PendingIntent.getBroadcast(context, target.Id, intent,
		        PendingIntent.FLAG_CANCEL_CURRENT);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock time and wakes the device. A repeating alarm fires again
		// every RepeatInterval after the first trigger.
		if(target.Repeat)
			am.setRepeating(AlarmManager.RTC_WAKEUP, target.TriggerMillis, RepeatInterval, sender);
		else
			am.set(AlarmManager.RTC_WAKEUP, target.TriggerMillis, sender);
		if(isSave)
			SaveNotification(target);		
	}
	
	public static void Unregister(int id)
	{
		Activity activity = UnityPlayer.currentActivity;
		// Intent matching ignores extras, so this plain intent with the same id and component
		// finds the PendingIntent built by Register.
		PendingIntent sender = PendingIntent.getBroadcast(activity, id,
		        new Intent(activity, AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);		        
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
		DisableNotification(activity, id);
	}
	
	private static void DisableNotification(Context ctx, int id)
	{
		// The plain id key holds 1 for active and -1 for disabled. The detail keys are left in
		// place.
		SharedPreferences prefs = ctx.getSharedPreferences("Notification", Context.MODE_APPEND);
				
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(String.valueOf(id), -1);
		editor.commit();
	}
	
	private static void SaveNotification(BleachNotification target)
	{
		Activity activity = UnityPlayer.currentActivity;
		SharedPreferences prefs = activity.getSharedPreferences("Notification", Context.MODE_APPEND);
		
		SharedPreferences.Editor editor = prefs.edit();
		// Every key starts with the id. Id 3, for example, writes "3", "3name", "3title",
		// "3content", "3triggerTime" and "3repeat".
		String id = String.valueOf(target.Id);
		editor.putInt(id, 1);
		editor.putString(id + "name", target.Name);
		editor.putString(id + "title", target.Title);
		editor.putString(id + "content", target.Content);
		editor.putLong(id + "triggerTime", target.TriggerMillis);
		editor.putBoolean(id + "repeat", target.Repeat);
		editor.commit();
	}
	
	private static ArrayList<BleachNotification> LoadAllNotification(Context context)
	{
		ArrayList<BleachNotification> result = new ArrayList<BleachNotification>();
		SharedPreferences prefs = context.getSharedPreferences("Notification", Context.MODE_APPEND);
		
		for(int i = 0; i < NotificationCount; i++)
		{
			String id = String.valueOf(i);
			// Ids never saved, or disabled with -1, are skipped.
			if(prefs.getInt(id, -1) == -1)
				continue;
			// The stored time passes through the constructor, so a repeating entry whose time has
			// passed moves forward to its next future slot. A one-shot entry keeps its past time,
			// and AlarmManager fires it right away.
			BleachNotification newNotification = new BleachNotification(
					i, 
					prefs.getString(id + "name", ""), 
					prefs.getString(id + "title", ""), 
					prefs.getString(id + "content", ""),
					prefs.getLong(id + "triggerTime", 0),
					prefs.getBoolean(id + "repeat", false));
			result.add(newNotification);
		}
		return result;
	}
	
	/**
	 * Removes every posted notification of the app. Alarms and saved entries are left unchanged.
	 */
	public static void CancelAll()
	{
		Activity activity = UnityPlayer.currentActivity;
		NotificationManager manager = (NotificationManager) activity.getApplicationContext().getSystemService(
				Activity.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	static class BleachNotification
	{
		public int Id;
		public String Name;
		public String Title;
		public String Content;
		public long TriggerMillis;
		public boolean Repeat;
		public BleachNotification(int id, String name, String title, String content, long triggerMillis, boolean repeat)
		{
			Id = id;
			Name = name;
			Title = title;
			Content = content;
			TriggerMillis = repeat ? GetNextRepeatTime(triggerMillis) : triggerMillis;
			Repeat = repeat;
		}
		
		// Advances the trigger time in whole days until it lies in the future
		private long GetNextRepeatTime(long currentTrigger)
		{
			long cTime = System.currentTimeMillis();
			// Example: a trigger at yesterday 09:00 with now at 12:00 takes two steps and ends at
			// tomorrow 09:00. A trigger already in the future is returned unchanged.
			while(currentTrigger < cTime)
				currentTrigger += RepeatInterval;
			return currentTrigger;
		}
	}
}
