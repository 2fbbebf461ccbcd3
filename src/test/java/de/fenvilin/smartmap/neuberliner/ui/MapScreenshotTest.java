package de.fenvilin.smartmap.neuberliner.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import de.fenvilin.smartmap.view.SMMapFragment;
import de.fenvilin.smartmap.view.overlay.SMOverlayManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Draws the map screen with the Kiez markers and an open bubble, then with the layers pane, to
 * target/screens/ (no tile server here: the base map is osmdroid's empty grid).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MapScreenshotTest {

    private static File draw(NBMapActivity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            decor.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void mapWithKiezMarkersBubbleAndLayersPane() throws IOException {
        NBMapActivity activity = MapScreenTest.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("smwelcometoberlin://map?lat=52.510&lon=13.405")));
        SMMapFragment fragment = MapScreenTest.mapFragment(activity);
        fragment.getMapView().getController().setZoom(13);
        SMOverlayManager overlays = (SMOverlayManager)fragment.getMapView().getOverlayManager();
        overlays.openBubble(fragment.getAnnotationLayerManager().getAnnotationLayerFor("kiezinfo").getMapOverlay(), 0);
        assertTrue(draw(activity, "map").length() > 0);

        activity.toggleMenuPane();
        assertTrue(draw(activity, "map_layers").length() > 0);
    }
}
