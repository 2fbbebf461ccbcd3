package de.fenvilin.smartmap.view;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Robolectric's shadow builds the platform zoom buttons without their views, so the calls osmdroid's
 * MapView makes on them (enabling the buttons at each zoom, hiding them on detach) do nothing here.
 */
@Implements(ZoomButtonsController.class)
public class ShadowMapZoomButtonsController extends ShadowZoomButtonsController {
    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }

    @Implementation
    protected void setVisible(boolean visible) {
    }
}
