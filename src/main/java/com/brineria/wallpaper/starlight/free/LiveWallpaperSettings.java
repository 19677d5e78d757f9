/*
 * A settings activity that builds its list from the settings XML resource; what it saves goes to
 * the default SharedPreferences, where MyPreferences picks it up.
 */
package com.brineria.wallpaper.starlight.free;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings activity. Its preferences are the ones MyPreferences reads.
 */
public class LiveWallpaperSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}//end onCreate

}//end LiveWallpaperSettings
