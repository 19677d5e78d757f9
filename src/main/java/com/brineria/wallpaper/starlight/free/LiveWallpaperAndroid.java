/*
 * Android's wallpaper service: it stores the application context in a static field before the base
 * service starts, then gives libGDX the game with live-wallpaper touches switched on.
 */
package com.brineria.wallpaper.starlight.free;

import android.content.Context;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The wallpaper service that Android starts. It keeps the application context for the screen
 * and its preferences, and hands libGDX the game with touch events on.
 */
public class LiveWallpaperAndroid extends AndroidLiveWallpaperService {
	static Context myApplicationContext;

	@Override
	public void onCreate() {
		// This is set before super.onCreate, so it is already in place when anything the base
		// service starts needs it; MyPreferences reaches the default SharedPreferences through it,
		// and it stays null until this runs.
		myApplicationContext = getApplicationContext();
		super.onCreate();
	}//end onCreate

	@Override
	public void onCreateApplication() {
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Without this a live wallpaper gets no touches, and the double tap never happens.
		config.getTouchEventsForLiveWallpaper = true;

		initialize(new LiveWallpaperGame(), config);
	}//end onCreateApplication

}//end LiveWallpaperAndroid
