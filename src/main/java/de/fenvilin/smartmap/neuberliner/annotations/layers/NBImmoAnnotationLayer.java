/*
 * Shows real estate listings as points on a map layer and renders their detail pages as HTML.
 * makePoi turns each RealEstate into an SMStaticPoi that carries the RealEstate as data, this
 * layer as owner, and an icon URL; addRealEstate and addRealEstates pass these points to the
 * superclass. generateHTMLDetailsForPoi compiles a Mustache template from assets once into a
 * static field shared by all instances. It then casts the point's data back to RealEstate and
 * executes the template against an anonymous object of strings and key/value lists. Any point
 * passed there must carry a RealEstate as its data.
 */
package de.fenvilin.smartmap.neuberliner.annotations.layers;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayerFactory;
import de.fenvilin.smartmap.annotation.layers.SMUserDefinedAnnotationLayer;
import de.fenvilin.smartmap.config.ClassDefaultConfig;
import de.fenvilin.smartmap.config.LayerConfig;
import de.fenvilin.smartmap.model.SMPoi;
import de.fenvilin.smartmap.model.SMStaticPoi;
import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.annotations.NBImmoAnnotationOverlay;
import de.fenvilin.smartmap.neuberliner.search.results.RealEstate;
import de.fenvilin.smartmap.utils.HTMLPoiDetailsGenerateable;
import de.fenvilin.smartmap.view.SMMapView;
import de.fenvilin.smartmap.view.layers.AnnotationsOverlay;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class NBImmoAnnotationLayer extends SMUserDefinedAnnotationLayer implements HTMLPoiDetailsGenerateable {
    private static final String MUSTACHE_TEMPLATE_FILE = "realEstateDetails.html.mustache";
    /**
     * Stays null until the first generateHTMLDetailsForPoi call; it is shared across instances.
     */
    private static Template MUSTACHE_TEMPLATE = null;

    public NBImmoAnnotationLayer(Context ctx, SMMapView mapView, InfoWindow sharedBubble) {
        super(ctx, mapView, sharedBubble);
    }

    public NBImmoAnnotationLayer(LayerConfig layerConfig, ClassDefaultConfig classDefaults, Context ctx, SMMapView mapView, InfoWindow sharedBubble) throws MalformedURLException, SMAnnotationLayerFactory.AnnotationLayerCreationFailedException {
        super(layerConfig, classDefaults, ctx, mapView, sharedBubble);
    }

    protected AnnotationsOverlay initOverlay() {
        // The overlay starts with an empty list and a reference to this layer, so points reach it
        // only through the add methods.
        return new NBImmoAnnotationOverlay(getContext(), new ArrayList<SMPoi>(), getMapView(), getInfoWindow(), this);
    }

    public void clearRealEstates() {
        super.clearPois();
    }

    private SMStaticPoi makePoi(final RealEstate realEstate) {
        SMStaticPoi smPoi = new SMStaticPoi();
        smPoi.setName(realEstate.getTitle());
        smPoi.setDescription(realEstate.getAttributesString(getContext()));
        smPoi.setCoordinate(realEstate.getCoordinate());
        // The back-reference ties the point to this layer.
        smPoi.setAnnotationLayer(this);
        smPoi.setWebSiteUrl(realEstate.getExposeLink());
        // The RealEstate stored here is read back and cast in generateHTMLDetailsForPoi.
        smPoi.setData(realEstate);
        smPoi.setMapIconUrl(this.getIconURLFromRealEstate(realEstate));
        return smPoi;
    }

    public void addRealEstate(final RealEstate realEstate) {
        super.addPoi(makePoi(realEstate));
    }

    public void addRealEstates(final RealEstate[] realEstates) {
        List<SMPoi> immoPois = new ArrayList<>();
        // Builds one point per array element, in array order; an empty array passes an empty list
        // to addPois.
        for (RealEstate realEstate : realEstates) {
            immoPois.add(makePoi(realEstate));
        }
        // Adds the whole batch in a single call rather than one addPoi call per listing.
        super.addPois(immoPois);
    }


    // Prefers a small title picture, falls back to the generic icon
    private String getIconURLFromRealEstate(final RealEstate realEstate) {
        // Only a null return triggers the fallback below; any non-null URL, even an empty one, is
        // kept.
        String iconURL = realEstate.getTitlePictureURLForSize(100, 50);
        if (iconURL == null) {
            iconURL = realEstate.getIconURL();

        }
        return iconURL;
    }

    public String getDetailsDialogTitle(Context context) {
        return context.getString(R.string.expose);
    }

    @Override
    public String generateHTMLDetailsForPoi(SMPoi aPoi) {
        if (MUSTACHE_TEMPLATE == null) {
            // Compiled once and then reused by every instance.
            MUSTACHE_TEMPLATE = InitializeTemplate(MUSTACHE_TEMPLATE_FILE, this.getContext());
        }

        // Throws ClassCastException if the point's data is not a RealEstate.
        RealEstate realEstate = (RealEstate)aPoi.getData();
        Object realEstateData = PopulateRealEstateData(realEstate, this.getContext());

        return MUSTACHE_TEMPLATE.execute(realEstateData);
    }

    private static Template InitializeTemplate(String templateFile, Context context) {
        Template result = null;

        InputStream is = null;
        try {
            is = context.getAssets().open(templateFile);
            String templateString = CharStreams.toString(new InputStreamReader(is, Charsets.UTF_8));
            // With emptyStringIsFalse, an empty string counts as false in a section, so the empty
            // titlePictureURL set below makes such a section render nothing.
            result = Mustache.compiler().emptyStringIsFalse(true).compile(templateString);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null after printing the error; the stream is still closed in finally.
            return result;
        } finally {
            Closeables.closeQuietly(is);
        }

        return result;
    }

    /**
     * Each entry exposes fields named key and value, which the template reads by name.
     */
    private static Object KeyValueMapping(final String k, final String v) {
        return new Object() {
            String key = k;
            String value = v;
        };
    }

    /**
     * Adds up to four label/value entries in a fixed order (price, calculated price, living space,
     * rooms), each only when its has-check passes. For example, a listing with a price and a room
     * count but neither of the others yields two entries: price first, then rooms.
     */
    private static List<Object> PopulateRealEstateMainProperties(RealEstate realEstate, Context context) {
        List<Object> mainProperties = new ArrayList<>();

        if (realEstate.hasPrice()) {
            mainProperties.add(KeyValueMapping(context.getString(R.string.price_colon), realEstate.getPriceString()));
        }

        if (realEstate.hasCalculatedPrice()) {
            mainProperties.add(KeyValueMapping(context.getString(R.string.calculated_price_colon), realEstate.getCalculatedPriceString()));
        }

        if (realEstate.hasLivingSpace()) {
            mainProperties.add(KeyValueMapping(context.getString(R.string.living_space_colon), realEstate.getLivingSpaceString()));
        }

        if (realEstate.hasNumberOfRooms()) {
            mainProperties.add(KeyValueMapping(context.getString(R.string.number_of_rooms_colon), realEstate.getNumberOfRoomsString()));
        }

        return mainProperties;
    }

    private static List<Object> PopulateRealEstateProperties(RealEstate realEstate, Context context) {
        // Always returns an empty list, so hasProperties below is always false.
        return new ArrayList<>();
    }

    // The fields of this anonymous object are read by the Mustache template
    private static Object PopulateRealEstateData(final RealEstate realEstate, final Context context) {
        // Both lists are built before the object so its fields can capture them as final locals.
        final List<Object> realEstateMainProperties = PopulateRealEstateMainProperties(realEstate, context);
        final List<Object> realEstateProperties = PopulateRealEstateProperties(realEstate, context);

        return new Object() {
            String realEstateTitle = realEstate.getTitle();
            String address = realEstate.getAddressString();
            // Requests a 500 by 500 picture only when one exists; otherwise it uses the empty
            // string, which the compiler setting treats as false.
            String titlePictureURL = realEstate.hasTitlePictureURL() ? realEstate.getTitlePictureURLForSize(500, 500) : "";
            String deeplinkURL = realEstate.getDeepLinkURL();

            Object mainProperties = realEstateMainProperties;

            // Gives the template a boolean to test whether the properties list has any entries.
            boolean hasProperties = !realEstateProperties.isEmpty();

            Object properties = realEstateProperties;

            // Labels are resolved through the context here, so the template holds only
            // placeholders.
            String details_heading = context.getString(R.string.details);
            String details_button_title = context.getString(R.string.immoscout_details_button_title);

        };
    }
}
