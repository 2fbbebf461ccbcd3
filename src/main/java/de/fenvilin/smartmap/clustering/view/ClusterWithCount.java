package de.fenvilin.smartmap.clustering.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import de.fenvilin.smartmap.model.SMPoi;

import java.util.List;

import org.osmdroid.util.GeoPoint;

/**
 * What the map draws for POIs that lie close together at the current zoom: one POI as a marker
 * whose tip is on its point, several as one centred cluster icon with their count on it.
 */
public class ClusterWithCount {

    /**
     * Makes the map's marker and cluster views; layers may hand in their own.
     */
    public static class Factory {
        public ClusterWithCount create(List<SMPoi> pois, Drawable drawable) {
            return new ClusterWithCount(pois, drawable);
        }
    }

    private static final Paint COUNT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        COUNT_PAINT.setColor(Color.WHITE);
        COUNT_PAINT.setTextAlign(Paint.Align.CENTER);
        COUNT_PAINT.setFakeBoldText(true);
    }

    private final List<SMPoi> mPois;
    private final Drawable mDrawable;
    private final GeoPoint mPosition;

    public ClusterWithCount(List<SMPoi> pois, Drawable drawable) {
        mPois = pois;
        mDrawable = drawable;
        double lat = 0;
        double lon = 0;
        for (SMPoi poi : pois) {
            lat += poi.getCoordinate().getLatitude();
            lon += poi.getCoordinate().getLongitude();
        }
        mPosition = new GeoPoint(lat / pois.size(), lon / pois.size());
    }

    public List<SMPoi> getPois() {
        return mPois;
    }

    public int getCount() {
        return mPois.size();
    }

    /** The first POI's point for a single marker, the POIs' mean point for a cluster. */
    public GeoPoint getPosition() {
        return getCount() == 1 ? mPois.get(0).getCoordinate() : mPosition;
    }

    /** Where the icon is drawn when the position is at the given screen point. */
    public Rect getBounds(Point p) {
        int w = mDrawable.getIntrinsicWidth();
        int h = mDrawable.getIntrinsicHeight();
        return getCount() == 1 ? new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y)
                               : new Rect(p.x - w / 2, p.y - h / 2, p.x + w / 2, p.y + h / 2);
    }

    public void draw(Canvas canvas, Point p) {
        Rect bounds = getBounds(p);
        mDrawable.setBounds(bounds);
        mDrawable.draw(canvas);
        if (getCount() > 1) {
            COUNT_PAINT.setTextSize(bounds.height() / 2.5f);
            canvas.drawText(String.valueOf(getCount()), bounds.exactCenterX(),
                            bounds.exactCenterY() - (COUNT_PAINT.ascent() + COUNT_PAINT.descent()) / 2, COUNT_PAINT);
        }
    }
}
