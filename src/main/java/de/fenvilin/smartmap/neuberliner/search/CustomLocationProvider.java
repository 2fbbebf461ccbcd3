/*
 * Supplies a location set from code rather than from a sensor. The constructor and setLocation
 * store the fix, startLocationProvider remembers one consumer, and each later setLocation pushes
 * the new fix to that consumer; stop and destroy leave the consumer registered.
 */
package de.fenvilin.smartmap.neuberliner.search;

import android.location.Location;

import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

public class CustomLocationProvider implements IMyLocationProvider {
	
	private Location mLocation;
	private IMyLocationConsumer mConsumer;
	
	public CustomLocationProvider(Location location) {
		mLocation = location;
	}
	
	public void setLocation(Location location) {
		mLocation = location;
		// Before startLocationProvider runs there is no consumer, so the fix is only stored.
		if (mConsumer != null) {
			mConsumer.onLocationChanged(location, this);
		}
	}

	@Override
	public boolean startLocationProvider(IMyLocationConsumer myLocationConsumer) {
		// Replaces any earlier consumer; only the last one registered is notified.
		mConsumer = myLocationConsumer;
		return true;
	}

	@Override
	public void stopLocationProvider() {
	}

	@Override
	public Location getLastKnownLocation() {
		return mLocation;
	}

	@Override
	public void destroy() {
	}

}
