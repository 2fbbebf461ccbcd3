package de.fenvilin.content.utils;

import android.util.Log;

import de.fenvilin.content.topics.CLLocale;

import java.util.Locale;

public class ContentInitializer {
	/**
	 * Writes the device language code, e.g. "de", into the selected locale and saves it. Any
	 * previous name is overwritten.
	 */
	public static void initDatabaseLocale(){
		// set the database locale to the locale of the device
		String deviceLanguageName = Locale.getDefault().getLanguage();
		CLLocale databaseLocale = CLLocale.GetSelectedLocale();
		databaseLocale.setName(deviceLanguageName);
		databaseLocale.save();
		
		Log.i("Smartmap","Database locale name was set to: "+ databaseLocale.getName());
	}
}
