package de.fenvilin.smartmap.utils;

import android.content.Context;

import de.fenvilin.smartmap.model.SMPoi;

/**
 * A layer whose POIs have an HTML details page, shown by the info bubble in a dialog.
 */
public interface HTMLPoiDetailsGenerateable {
    String generateHTMLDetailsForPoi(SMPoi poi);

    String getDetailsDialogTitle(Context context);
}
