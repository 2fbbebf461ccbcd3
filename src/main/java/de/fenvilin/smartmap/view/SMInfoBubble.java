/*
 * Fills the bubble from the POI passed to onOpen and keeps that POI until onClose. The "more" hint
 * shows only when the POI's layer implements HTMLPoiDetailsGenerateable, the same test the click
 * handler makes, so a tap does something exactly when the hint is visible. The details dialog asks
 * the layer for the HTML at tap time and shows it in a WebView.
 */
package de.fenvilin.smartmap.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import de.fenvilin.smartmap.R;
import de.fenvilin.smartmap.model.SMPoi;
import de.fenvilin.smartmap.utils.HTMLPoiDetailsGenerateable;

import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * The bubble above a tapped marker: the POI's name and description. When the POI's layer has
 * HTML details, tapping the bubble shows them in a dialog.
 */
public class SMInfoBubble extends InfoWindow {
    /**
     * Set by onOpen and cleared by onClose; null means no POI is shown.
     */
    private SMPoi mPoi;

    public SMInfoBubble(SMMapView mapView) {
        super(R.layout.sm_info_bubble, mapView);
        // A single listener serves the bubble's whole lifetime. It reads mPoi at tap time, so it
        // acts on the POI currently shown.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a tap that arrives after the bubble closed.
                if (mPoi != null && mPoi.getAnnotationLayer() instanceof HTMLPoiDetailsGenerateable) {
                    showDetailsDialog((HTMLPoiDetailsGenerateable)mPoi.getAnnotationLayer());
                }
            }
        });
    }

    @Override
    public void onOpen(Object item) {
        // The item must be an SMPoi, or this cast throws.
        mPoi = (SMPoi)item;
        ((TextView)mView.findViewById(R.id.bubble_title)).setText(mPoi.getName());
        TextView description = (TextView)mView.findViewById(R.id.bubble_description);
        description.setText(mPoi.getDescription());
        // A null or empty description hides its line, so a POI with only a name gets a one-line
        // bubble.
        description.setVisibility(TextUtils.isEmpty(mPoi.getDescription()) ? View.GONE : View.VISIBLE);
        mView.findViewById(R.id.bubble_more).setVisibility(
                mPoi.getAnnotationLayer() instanceof HTMLPoiDetailsGenerateable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClose() {
        mPoi = null;
    }

    private void showDetailsDialog(HTMLPoiDetailsGenerateable detailsLayer) {
        Context context = mMapView.getContext();
        WebView webView = new WebView(context);
        // Relative paths of the HTML (e.g. /android_res/drawable/..) resolve against the app's files.
        webView.loadDataWithBaseURL("file:///android_asset/", detailsLayer.generateHTMLDetailsForPoi(mPoi),
                                    "text/html", "UTF-8", null);
        // The OK button has no listener; it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(detailsLayer.getDetailsDialogTitle(context))
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
