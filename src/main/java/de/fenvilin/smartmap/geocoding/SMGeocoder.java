package de.fenvilin.smartmap.geocoding;

import android.location.Address;

import java.util.List;

/**
 * Finds places for an address typed by the user.
 */
public interface SMGeocoder {
    /**
     * Receives the hits of a search on the main thread; an empty list when there are none.
     */
    interface Callback {
        void onResult(List<Address> hits);
    }

    void search(String query, Callback callback);
}
