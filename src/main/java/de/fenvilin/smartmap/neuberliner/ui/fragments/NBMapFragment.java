/*
 * Extends the shared map fragment with a real-estate marker layer, a search-region overlay and tap
 * handling for the Berlin app. onCreateView lets the base class build the map, then configures the
 * real-estate layer and appends a tap-event overlay. The hosting activity must implement Listener
 * to receive taps. Callers drive the map through the public methods. Showing one or many estates
 * clears the layer first, and the scroll methods move the camera separately, so showing markers
 * and framing them are two separate calls.
 */
package de.fenvilin.smartmap.neuberliner.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvilin.smartmap.annotation.SMAnnotationLayerManager;
import de.fenvilin.smartmap.clustering.view.ClusterWithCount;
import de.fenvilin.smartmap.config.AnnotationConfig;
import de.fenvilin.smartmap.geocoding.BLCGeocoder;
import de.fenvilin.smartmap.geocoding.SMGeocoder;
import de.fenvilin.smartmap.gui.views.handler.SMMultipleOverlayHandler;
import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.annotations.NBAnnotationLayerManager;
import de.fenvilin.smartmap.neuberliner.annotations.layers.NBImmoAnnotationLayer;
import de.fenvilin.smartmap.neuberliner.search.CustomLocationProvider;
import de.fenvilin.smartmap.neuberliner.search.SearchRegionOverlay;
import de.fenvilin.smartmap.neuberliner.search.results.RealEstate;
import de.fenvilin.smartmap.view.SMInfoBubble;
import de.fenvilin.smartmap.view.SMMapFragment;
import de.fenvilin.smartmap.view.SMMapView;
import de.fenvilin.smartmap.view.overlay.MultipleOverlayHandler;
import de.fenvilin.smartmap.view.overlay.SMOverlayManager;

import java.util.ArrayList;

import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.SMProjection;
import org.osmdroid.views.overlay.MapEventsOverlay;

public class NBMapFragment extends SMMapFragment {
	
    /**
     * Receives the map position of each confirmed single tap, after it has been converted through
     * SMProjection.
     */
    public interface Listener 
    {
    	public void onUserTap(GeoPoint selectedLocation);
    }
	
    // Properties
    private NBImmoAnnotationLayer mRealEstateLayer;
    /**
     * Created together with the search-region overlay on first use; later calls move the region by
     * updating this provider's location instead of building a new overlay.
     */
    private CustomLocationProvider mRealEstateSearchRegionProvider;
    private SearchRegionOverlay mRealEstateSearchRegionOverlay;
    
    /**
     * Returns the hosting activity as a Listener, or null after logging an error when the activity
     * does not implement it; the tap handler calls the result directly, so the host must implement
     * Listener.
     */
    protected NBMapFragment.Listener getListener() {
		Listener l = null;
		if (getActivity() instanceof NBMapFragment.Listener) {
			l = (Listener) getActivity();
		} else {
			Log.e("smartMap", "Activity showing MapViewFragment does not implement MapViewFragment.Listener!");
		}
		return l;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
    	// The base view must exist first, because both initializers below use getMapView and the
    	// annotation layer manager.
    	View v = super.onCreateView(inflater, container, savedInstanceState);
            
        initializeRealEstateLayer();

        
        initializeEventOverlay();
        
        return v;
    }
	
	
	@Override
	protected SMAnnotationLayerManager createAnnotationLayerManager(
		AnnotationConfig annotationConfig, SMMapView mapView,
		SMInfoBubble infoBubble, Bundle savedInstanceState) {
		return new NBAnnotationLayerManager(annotationConfig, getActivity(), mapView, infoBubble, savedInstanceState);
	}
	
	@Override
	protected SMGeocoder initGeocoder()
	{
	        // Geocoding is limited to Berlin by setCity, and the geocoder is also kept in the
	        // inherited mGeoCoder field as well as returned.
	        BLCGeocoder geocoder = new BLCGeocoder(getContext());
	        geocoder.setCity("Berlin");
	        mGeoCoder = geocoder;
	        return mGeoCoder;
	}


    @Override
    protected MultipleOverlayHandler createMultipleOverlayHandler()
    {
        return new SMMultipleOverlayHandler();
    }

    public void setAndShowRealEstateSearchRegion(Location l){
        // The first call builds the provider and overlay and adds the overlay to the map, while
        // any later call only updates the location. After hideRealEstateSearchRegion nulls the
        // overlay, the next call builds a fresh pair.
        if(mRealEstateSearchRegionOverlay==null){
            mRealEstateSearchRegionProvider = new CustomLocationProvider(l);
            mRealEstateSearchRegionOverlay = new SearchRegionOverlay(getActivity(),mRealEstateSearchRegionProvider,getMapView());
            mRealEstateSearchRegionOverlay.enableMyLocation();

            getMapView().getOverlays().add(mRealEstateSearchRegionOverlay);
        }
        else
        {
            mRealEstateSearchRegionProvider.setLocation(l);
        }

    }

    public void hideRealEstateSearchRegion()
    {
        if(mRealEstateSearchRegionOverlay!=null){
            getMapView().getOverlays().remove(mRealEstateSearchRegionOverlay);
            // Nulling the field makes the next setAndShowRealEstateSearchRegion create and add a
            // new overlay instead of only moving the old provider.
            mRealEstateSearchRegionOverlay = null;
        }
    }

    private void initializeRealEstateLayer()
    {
        // The cast requires the layer registered under this key to be an NBImmoAnnotationLayer.
        mRealEstateLayer = (NBImmoAnnotationLayer)getAnnotationLayerManager().getAnnotationLayerFor("realestate-search-results");
        mRealEstateLayer.updateContext(getActivity());

        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.immo_logo);
        mRealEstateLayer.setLayerIcon(new BitmapDrawable(getResources(),logoBitmap));

        Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.immo_marker);
        mRealEstateLayer.setMapIcon(new BitmapDrawable(getResources(),markerBitmap));

        Bitmap clusterBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.immo_cluster);
        mRealEstateLayer.setClusterDrawable(new BitmapDrawable(getResources(),clusterBitmap));
        mRealEstateLayer.setClusterViewFactory(new ClusterWithCount.Factory());
        mRealEstateLayer.setMapView(getMapView());
        // Leaves the layer empty before it is enabled, so no markers appear until one of the show
        // methods adds some.
        this.removeRealEstateMarkers();

        mRealEstateLayer.setEnabled(true);
    }

    public void removeRealEstateMarkers()
    {
    	mRealEstateLayer.clearRealEstates();
    }

    public void showSingleRealEstateMarker(RealEstate realEstate)
    {
        // Clustering is switched off so the single marker is drawn on its own. Since the layer was
        // just cleared, that estate is item 0, which is the index the bubble is opened for.
        removeRealEstateMarkers();
        mRealEstateLayer.setIsClustered(false);
        mRealEstateLayer.addRealEstate(realEstate);		
        ((SMOverlayManager)getMapView().getOverlayManager()).openBubble(mRealEstateLayer.getMapOverlay(), 0);
    }
    
    public void scrollMapToEncompassRealEstate(RealEstate realEstate)
    {
    	IMapController ctrl = getMapView().getController();
    	// A fixed, close zoom centred on the one estate.
    	ctrl.setZoom(19);
    	ctrl.setCenter(realEstate.getCoordinate());
    }

    public void showMultipleRealEstateMarkers(RealEstate[] realEstates)
    {
    	removeRealEstateMarkers();
        mRealEstateLayer.setIsClustered(true);
        mRealEstateLayer.addRealEstates(realEstates);
    }
    
    public void scrollMapToEncompassRealEstates(RealEstate[] realEstates)
    {
    	// Needs at least two estates, because one point would give a bounding box with no span;
    	// with fewer the camera stays unchanged. Single estates are framed with
    	// scrollMapToEncompassRealEstate instead.
    	if (realEstates.length>=2) {
    		ArrayList<GeoPoint> points = new ArrayList<>(realEstates.length);
    		for(RealEstate realEstate : realEstates) {
    			points.add(realEstate.getCoordinate());
    		}
    		BoundingBoxE6 boundingBox = BoundingBoxE6.fromGeoPoints(points); 
    		IMapController ctrl = getMapView().getController();
    		// Doubling the spans leaves a margin around the markers. Points spanning 10000 by
    		// 20000 micro-degrees request a 20000 by 40000 view, so the markers fill about the
    		// middle half of each axis.
    		ctrl.zoomToSpan(boundingBox.getLatitudeSpanE6()*2, boundingBox.getLongitudeSpanE6()*2);
    		ctrl.setCenter(boundingBox.getCenter());
    	}
    }
    
    public void centerMapOnLocation(GeoPoint location)
    {
    	IMapController ctrl = getMapView().getController();
    	// Animates to the point without changing the zoom level.
    	ctrl.animateTo(location);
    }
    
    private void initializeEventOverlay()
    {
        MapEventsReceiver eventsReceiver = new MapEventsReceiver() {
        	@Override
        	public boolean longPressHelper(GeoPoint geoPoint) {
        		// Returning false leaves long presses and taps unconsumed, so other overlays can
        		// still handle them.
        		return false;
        	}

			@Override
			public boolean singleTapConfirmedHelper(GeoPoint geoPoint) 
			{
				// Converted through SMProjection with the inherited mContext before being handed
				// to the listener.
				GeoPoint tapPoint = (GeoPoint) SMProjection.convertToCustom(mContext,geoPoint);
				getListener().onUserTap(tapPoint);
				return false;
			}
        	
        };
        
        MapEventsOverlay eventOverlay = new MapEventsOverlay(eventsReceiver);
        getMapView().getOverlays().remove(eventOverlay);
        // Adding it last places the event overlay after those already on the map, and invalidate
        // redraws the map with the new overlay list.
        getMapView().getOverlays().add(eventOverlay);
        getMapView().invalidate();
    }
    
}
