package de.fenvilin.smartmap.neuberliner;

import android.app.Application;
import android.util.Log;

import com.activeandroid.ActiveAndroid;

import de.fenvilin.content.utils.ContentInitializer;
import de.fenvilin.smartmap.neuberliner.search.requests.VolleyQueueProvider;

/**
 * Opens the content database and sets its locale to the device language before any screen
 * shows, and sets up the search API's request queue.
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
            VolleyQueueProvider.initialize(this, getString(R.string.immoscout_consumer_key),
                    getString(R.string.immoscout_consumer_secret));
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
