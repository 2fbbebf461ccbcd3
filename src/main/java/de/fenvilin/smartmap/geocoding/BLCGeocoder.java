/*
 * Geocodes a typed address by appending the set city to the query, then drops hits outside that
 * city and hands the rest to the callback on the main thread. From Android 13 (API 33) the
 * platform's listener-based lookup is used. Below that, a new thread runs the blocking lookup.
 * Both paths, failures included, end in deliver, which filters and then posts, so the callback
 * gets a list that may be empty but is never null.
 */
package de.fenvilin.smartmap.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Address search through the platform's {@link Geocoder}, keeping only hits in the city set by
 * {@link #setCity(String)} (all hits when none is set).
 */
public class BLCGeocoder implements SMGeocoder {
    private static final String TAG = "BLCGeocoder";
    private static final int MAX_RESULTS = 10;

    private final Geocoder mGeocoder;
    /**
     * Bound to the main looper, so results reach the callback on the UI thread whichever thread
     * the lookup finished on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null means no city is added to the query and no hits are filtered out. The field is read
     * when the search starts and again when its hits are filtered.
     */
    private String mCity;

    public BLCGeocoder(Context context) {
        mGeocoder = new Geocoder(context);
    }

    public void setCity(String city) {
        mCity = city;
    }

    @Override
    public void search(String query, final Callback callback) {
        // Naming the city helps the platform find the street there rather than elsewhere.
        final String cityQuery = mCity == null ? query : query + ", " + mCity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mGeocoder.getFromLocationName(cityQuery, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(addresses, callback);
                }

                @Override
                public void onError(String errorMessage) {
                    Log.w(TAG, "Geocoding failed: " + errorMessage);
                    deliver(Collections.<Address>emptyList(), callback);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                @SuppressWarnings("deprecation")
                public void run() {
                    List<Address> addresses;
                    try {
                        addresses = mGeocoder.getFromLocationName(cityQuery, MAX_RESULTS);
                    } catch (IOException e) {
                        Log.w(TAG, "Geocoding failed", e);
                        addresses = Collections.emptyList();
                    }
                    deliver(addresses, callback);
                }
            }).start();
        }
    }

    /**
     * Filtering runs on whatever thread the lookup reports on, and only the finished list is
     * posted, so the UI thread does no filtering.
     */
    private void deliver(List<Address> addresses, final Callback callback) {
        final List<Address> hits = filterByCity(addresses);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(hits);
            }
        });
    }

    /**
     * The hits whose locality or state is the set city (Berlin is both).
     */
    List<Address> filterByCity(List<Address> addresses) {
        List<Address> hits = new ArrayList<>();
        // A null list from the platform is treated like no hits.
        if (addresses == null) {
            return hits;
        }
        for (Address address : addresses) {
            // Matching ignores case but is otherwise exact. With city "Berlin", an address whose
            // locality is "berlin" passes. One with locality "Potsdam" and admin area
            // "Brandenburg" is dropped, as is one whose locality and admin area are both null.
            if (mCity == null || mCity.equalsIgnoreCase(address.getLocality())
                    || mCity.equalsIgnoreCase(address.getAdminArea())) {
                hits.add(address);
            }
        }
        return hits;
    }
}
