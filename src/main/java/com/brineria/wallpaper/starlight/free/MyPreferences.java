/*
 * Holds the wallpaper settings as plain fields. It loads every value once when it is built, then
 * reloads all of them whenever any key changes, and it parses the list entries, which arrive as
 * strings, into numbers.
 */
package com.brineria.wallpaper.starlight.free;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

/**
 * The settings the screen reads every frame, kept up to date from the default SharedPreferences
 * that the settings activity writes. Lists store their numbers as strings.
 */
public class MyPreferences implements OnSharedPreferenceChangeListener {
	int numberOfStars;
	boolean showBackgroundStars;
	boolean showShootingStars;
	boolean showFlowers;
	boolean doubleTapOpensSettings;
	// Seconds between shooting stars.
	float shootingStarFrequencyMinimum;
	float shootingStarFrequencyMaximum;
	// World units per second.
	float cloudsSpeedTop;
	float cloudsSpeedBottom;

	public MyPreferences() {
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(LiveWallpaperAndroid.myApplicationContext);
		// SharedPreferences keeps listeners only weakly, so updates go on arriving only while
		// something, such as the screen's prefs field, still refers to this object.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		// A null key just runs the full load below, which gives the defaults when nothing is
		// stored yet.
		onSharedPreferenceChanged(sharedPreferences, null);
	}//end constructor

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// parseInt throws NumberFormatException on a non-numeric string, so list entries must
		// store plain numbers.
		numberOfStars = Integer.parseInt(sp.getString("numberOfStars", "100"));
		showBackgroundStars = sp.getBoolean("showBackgroundStars", true);
		showShootingStars = sp.getBoolean("showShootingStars", true);
		showFlowers = sp.getBoolean("showFlowers", true);
		doubleTapOpensSettings = sp.getBoolean("doubleTapOpensSettings", true);
		shootingStarFrequencyMinimum = Float.parseFloat(sp.getString("shootingStarFrequencyMinimum", "5"));
		shootingStarFrequencyMaximum = Float.parseFloat(sp.getString("shootingStarFrequencyMaximum", "15"));
		cloudsSpeedTop = Float.parseFloat(sp.getString("cloudsSpeedTop", "20"));
		cloudsSpeedBottom = Float.parseFloat(sp.getString("cloudsSpeedBottom", "10"));
	}//end onSharedPreferenceChanged

}//end MyPreferences
