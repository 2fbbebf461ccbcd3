/*
 * Renders an HTML details page for a neighbourhood map point by filling a Mustache template read
 * from the app's assets. The template is compiled on the first call to generateHTMLDetailsForPoi
 * and cached in a static field that all instances share. Each later call builds a fresh anonymous
 * data object from the point's name, description and icon URL, plus fixed header image paths, and
 * executes the cached template against it. getDetailsDialogTitle supplies the localized title for
 * the dialog that shows this HTML.
 */
package de.fenvilin.smartmap.neuberliner.annotations.layers;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayerFactory;
import de.fenvilin.smartmap.annotation.layers.SMPreparedAnnotationLayer;
import de.fenvilin.smartmap.config.ClassDefaultConfig;
import de.fenvilin.smartmap.config.LayerConfig;
import de.fenvilin.smartmap.model.SMPoi;
import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.utils.HTMLPoiDetailsGenerateable;
import de.fenvilin.smartmap.view.SMMapView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class KiezInfoLayer extends SMPreparedAnnotationLayer implements HTMLPoiDetailsGenerateable {
    private static final String MUSTACHE_TEMPLATE_FILE = "kiezinfoTemplate.html.mustache";
    /**
     * Shared by every instance of this layer and stays null until the first load; if loading
     * returns null, the field stays null.
     */
    private static Template MUSTACHE_TEMPLATE = null;

    public KiezInfoLayer(Context ctx, SMMapView mapView, InfoWindow sharedBubble) {
        super(ctx, mapView, sharedBubble);
    }

    public KiezInfoLayer(LayerConfig layerConfig, ClassDefaultConfig classDefaults, Context ctx, SMMapView mapView, InfoWindow sharedBubble) throws MalformedURLException, SMAnnotationLayerFactory.AnnotationLayerCreationFailedException {
        super(layerConfig, classDefaults, ctx, mapView, sharedBubble);
    }

    public String getDetailsDialogTitle(Context context) {
        return context.getString(R.string.kiez_info);
    }

    @Override
    public String generateHTMLDetailsForPoi(SMPoi aPoi) {
        if (MUSTACHE_TEMPLATE == null) {
            // The compiled template is kept for the whole process, so later calls reuse it
            // whichever instance or context loaded it first.
            MUSTACHE_TEMPLATE = initializeTemplate(MUSTACHE_TEMPLATE_FILE, this.getContext());
        }

        Object kiezData = populateKiezInfoData(aPoi);

        return MUSTACHE_TEMPLATE.execute(kiezData);
    }

    private Template initializeTemplate(String templateFile, Context context) {
        Template result = null;

        InputStream is = null;
        try {
            is = context.getAssets().open(templateFile);
            // Reads the entire asset as UTF-8 into one string before compiling, using the
            // compiler's default settings.
            String templateString = CharStreams.toString(new InputStreamReader(is, Charsets.UTF_8));
            result = Mustache.compiler().compile(templateString);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the stack trace is printed and null is returned; the finally block
            // still runs, and closeQuietly accepts the null stream left when open itself failed.
            return result;
        } finally {
            Closeables.closeQuietly(is);
        }

        return result;
    }

    // The fields of this anonymous object are read by the Mustache template
    private Object populateKiezInfoData(final SMPoi kiezPoiDataItem) {
        return new Object() {
            String title = kiezPoiDataItem.getName();
            // The header image paths are constant for every point; the left and right images are
            // the same file.
            String headerImageLeft = "/android_res/drawable/topic_bg_line.png";
            String headerImageCenter = "/android_res/drawable/topic_bg_blitz.png";
            String headerImageRight = "/android_res/drawable/topic_bg_line.png";
            String subtitle = kiezPoiDataItem.getDescription();
            Object mapIconUrl = kiezPoiDataItem.getMapIconUrl();
        };
    }
}
