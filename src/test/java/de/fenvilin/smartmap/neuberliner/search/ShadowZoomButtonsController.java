package de.fenvilin.smartmap.neuberliner.search;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host builds ZoomButtonsController without its buttons, so osmdroid's MapView fails when it
 * enables them; here enabling them does nothing.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {
    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }
}
