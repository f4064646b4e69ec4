package com.zenlarel.panorama.persistence;

import android.app.Application;
import android.content.Context;

/**
 * The application; gives the classes without a screen its context.
 */
public class App extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
