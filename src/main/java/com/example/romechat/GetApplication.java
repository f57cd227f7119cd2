package com.example.romechat;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, named in the manifest. ChatManager and SoundUtil reach the app's context
 * through it.
 */
public class GetApplication extends Application
{
	private static GetApplication _instance;

	public static GetApplication instance()
	{
		return _instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		_instance = this;
	}

	public Context GetContext()
	{
		return getApplicationContext();
	}
}
