/*
 * Stand-in for Unity's UnityPlayer, which a Unity build brings: not part of the plug-in. It prints
 * each message that the plug-in sends to the game, one line each.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		System.out.println(gameObject + "." + method + ": " + message);
	}
}
