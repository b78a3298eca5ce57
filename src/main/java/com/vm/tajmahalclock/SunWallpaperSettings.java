/*
 * An Android preference screen that stores its choices under SunWallpaper's shared-preferences
 * name instead of the default file.
 */
package com.vm.tajmahalclock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen that the wallpaper picker opens. Each choice is written to the shared
 * preferences that SunWallpaper reads, so running engines follow it through their listener.
 */
public class SunWallpaperSettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The name must be set before the preferences are added, or they use the default file.
		getPreferenceManager().setSharedPreferencesName(SunWallpaper.SHARED_PREFS_NAME);
		// Inflates R.xml.settings into this screen; each preference persists its value under its
		// own key in that named file.
		addPreferencesFromResource(R.xml.settings);
	}
}
