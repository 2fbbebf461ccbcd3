package de.fenvilin.smartmap.neuberliner;

import android.app.Application;
import android.util.Log;

import com.activeandroid.ActiveAndroid;

import de.fenvilin.content.utils.ContentInitializer;

/**
 * Opens the content database and sets its locale to the device language before any screen
 * shows.
 */
public class NBApplication extends Application {
    private static final String TAG = "NBApplication";

    private boolean mInitialized = false;

    private String mLastActivityTag;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ActiveAndroid.initialize(this);
            ContentInitializer.initDatabaseLocale();
            mInitialized = true;
        } catch (RuntimeException e) {
            Log.e(TAG, "Initialization failed", e);
        }
    }

    /**
     * Initialization runs in onCreate, so it is over when a screen asks; true when it succeeded.
     */
    public boolean waitForInitialization() {
        return mInitialized;
    }

    public void setLastActivityTag(String tag) {
        mLastActivityTag = tag;
    }
}
