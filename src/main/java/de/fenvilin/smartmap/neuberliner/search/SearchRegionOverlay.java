/*
 * Draws the search area as a flat orange ellipse around the current point, with a location icon at
 * its centre, by overriding the location overlay's drawing. The constructor registers the overlay
 * with its provider. Each onLocationChanged then stores the new point and the current SMProjection
 * orientation before passing the fix to the base class. drawMyLocation draws nothing until that
 * first point exists, then sizes the ellipse from the fix accuracy.
 */
package de.fenvilin.smartmap.neuberliner.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.tiles.SMOrientation;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.SMProjection;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class SearchRegionOverlay extends MyLocationNewOverlay {
	
	// viewing angle in degrees
	private static final float VIEW_ANGLE = 30.0f;

	private Paint accuracyPaint;
	private int width;
	private int height;
	private Drawable drawable;
	private Context mContext;
	private Point left;
	private Point center;
	private IGeoPoint mCurrentPoint;
	private SMOrientation mOrientation;
	
	public SearchRegionOverlay(Context ctx, IMyLocationProvider myLocationProvider, MapView mapView) {
		super(myLocationProvider, mapView);
		mContext = ctx;
		// Without this the provider has no consumer, so onLocationChanged, which sets
		// mCurrentPoint, would never be called.
		myLocationProvider.startLocationProvider(this);
	}
	
	@Override
	public void onLocationChanged(Location location, IMyLocationProvider source) {
		mOrientation = SMProjection.getOrientation();
		mCurrentPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
		super.onLocationChanged(location, source);
	}
	
	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix) {
	    
		// draw search region ellipse and location icon
		if (mCurrentPoint != null) {
			
			// The paint, icon and icon size are created once, on the first draw that has a point;
			// drawable doubles as the flag for that.
			if (drawable == null) {
				accuracyPaint = new Paint();
				accuracyPaint.setAntiAlias(true);
				accuracyPaint.setStrokeWidth(2.0f);
				drawable = mContext.getResources().getDrawable(R.drawable.search_location_icon);
				width = drawable.getIntrinsicWidth();
				height = drawable.getIntrinsicHeight();
				center = new Point();
				left = new Point();
			}
			
			Projection pj = mapView.getProjection();
			
		    final double fixLongitude = lastFix.getLongitude();
		    final double fixLatitude = lastFix.getLatitude();
		    final float accuracy = lastFix.getAccuracy();
		    
		    final float[] result = new float[1];

	        // Metres spanned by one degree of longitude at this latitude, used to turn the
	        // accuracy radius in metres into degrees.
	        Location.distanceBetween(fixLatitude, fixLongitude, fixLatitude, fixLongitude + 1, result);
	        float longitudeLineDistance = result[0];

	        // The point is offset south-west by accuracy divided by metres per degree, scaled by
	        // 1E6 to the integer microdegrees this GeoPoint constructor takes. For example, 34 m
	        // over 68,000 m per degree gives 0.0005 degrees, or 500 microdegrees.
	        GeoPoint leftGeo = new GeoPoint((int)((fixLatitude - (accuracy / longitudeLineDistance)) * 1E6), (int)((fixLongitude - (accuracy / longitudeLineDistance)) * 1E6));

		    pj.toPixels(leftGeo, left);
		    pj.toPixels(mCurrentPoint, center);

		    
		    // Only the x distance sets the size. radiusY = sin(30°)·radiusX is just under half
		    // of radiusX once truncated, e.g. 40 px gives 19 px.
		    int radiusX = Math.abs(center.x - left.x);
			int radiusY = (int) (Math.sin(Math.toRadians(VIEW_ANGLE)) * radiusX);

			accuracyPaint.setColor(0xFFFF6933);
			accuracyPaint.setStyle(Paint.Style.STROKE);
			accuracyPaint.setStrokeWidth(4.0f);
			
			canvas.drawOval(
							new RectF(	center.x - radiusX, 
										center.y - radiusY, 
										center.x + radiusX, 
										center.y + radiusY), accuracyPaint);
			
			// Centres the icon on the point using its intrinsic size; an odd width or height loses
			// one pixel to integer halving.
			drawable.setBounds(center.x - (width / 2), center.y - (height / 2), center.x + (width / 2), center.y + (height / 2));
			drawable.draw(canvas);
		}
		
	}
	
	public SMOrientation getOrientation() {
		return mOrientation;
	}

}
