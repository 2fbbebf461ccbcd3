/*
 * On each received broadcast, copies the device's current language code, such as "de", into the
 * selected database locale and saves it.
 */
package de.fenvilin.content.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.fenvilin.content.topics.CLLocale;

import java.util.Locale;

public class LanguageChangedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String deviceLanguageName = Locale.getDefault().getLanguage();
        CLLocale databaseLocale = CLLocale.GetSelectedLocale();
        databaseLocale.setName(deviceLanguageName);
        databaseLocale.save();
    }
}
