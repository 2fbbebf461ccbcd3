/*
 * Turns one entry of a search result list into a value object and formats its parts for display.
 * The constructor reads every field once from the JSON; only the address object is kept raw, and
 * getAddressString reads it again on each call. Optional fields stay null when absent, and each
 * hasX method tells whether the matching getter or string method has data. isValid tests only for
 * a coordinate, which is parsed first, and the parser keeps or drops an entry on that check alone.
 */
package de.fenvilin.smartmap.neuberliner.search.results;

import android.content.Context;
import android.util.Log;

import de.fenvilin.smartmap.neuberliner.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

import java.text.NumberFormat;

public class RealEstate {

    private String mExposeLink;
    private String mImmoScoutId;
    private String mTitle;
    private GeoPoint mCoordinate;
    private Double mDistance;

    /**
     * Filled in by getTitlePictureURLForSize, which replaces the size placeholders; stays null
     * when no url entry matches.
     */
    private String mTitlePictureURLTemplate;
    private String mIconURL;

    private Boolean mCourtage;
    private Integer mLivingSpace;
    private Double mNumberOfRooms;
    private Boolean mBalcony;
    private Boolean mGarden;
    private Boolean mBuiltInKitchen;

    private Integer mPrice;
    private String mPriceType;
    private String mPriceCurrency;
    private Integer mCalculatedPrice;
    private String mCalculatedPriceType;
    private String mCalculatedPriceCurrency;

    /**
     * Kept as raw JSON for getAddressString; null when parsing failed before the address was
     * reached.
     */
    private JSONObject mAddress;

    public RealEstate(JSONObject realEstateData) {
        // A JSONException stops parsing at that point: fields already set keep their values and
        // all later ones stay null. Because the coordinate is read before distance, title, id and
        // link, an entry can pass isValid while those later fields are null.
        try {

            JSONObject data = realEstateData.getJSONObject("resultlist.realEstate");
            mAddress = data.getJSONObject("address");
            // The coordinate is optional here, but without it the entry fails isValid and
            // ResponseParserTask leaves it out.
            if(mAddress.has("wgs84Coordinate")){
                JSONObject coordinates = mAddress.getJSONObject("wgs84Coordinate");
                mCoordinate = new GeoPoint(coordinates.getDouble("latitude"), coordinates.getDouble("longitude"));
            }

            // distance is read from the outer entry, not from the real estate object, and is
            // required: a missing value throws and ends parsing.
            mDistance = realEstateData.getDouble("distance");

            if( data.has("titlePicture") ) {
                JSONObject titlePictureData = data.getJSONObject("titlePicture");
                if( titlePictureData.has("@xlink.href") ) {
                    mIconURL = titlePictureData.getString("@xlink.href");
                }
                if( titlePictureData.has("urls") ) {
                    // the url template is the entry of the first url list whose scale is "SCALE"
                    JSONArray realURLs = ((JSONObject) titlePictureData.getJSONArray("urls").get(0)).getJSONArray("url");

                    if(realURLs != null) {
                        for (int i = 0; i < realURLs.length(); i++) {
                            JSONObject urlEntry = (JSONObject) realURLs.get(i);
                            // Only the first url list is searched, and the first entry whose scale
                            // matches, ignoring case, wins; if none matches, the template stays
                            // null.
                            if (urlEntry.getString("@scale").equalsIgnoreCase("SCALE")) {
                                mTitlePictureURLTemplate = urlEntry.getString("@href");
                                break;
                            }
                        }
                    }
                }
            }
            mTitle = data.getString("title");
            // The id and the link also come from the outer entry object.
            mImmoScoutId = realEstateData.getString("@id");
            mExposeLink = realEstateData.getString("@xlink.href");

            // Courtage is true only for YES in any case, false for any other value, and null when
            // the key is missing.
            if (data.has("courtage")) {
                mCourtage = data.getJSONObject("courtage").getString("hasCourtage").equalsIgnoreCase("YES");
            }
            // A plot of land comes without living space or rooms; those fields then stay null.
            if (data.has("livingSpace")) {
                mLivingSpace = data.getInt("livingSpace");
            }
            if (data.has("numberOfRooms")) {
                mNumberOfRooms = data.getDouble("numberOfRooms");
            }

            // The three flags follow the same rule: null when absent, true only for the string
            // true in any case, false otherwise.
            if (data.has("balcony")) {
                mBalcony = data.getString("balcony").equalsIgnoreCase("true");
            }
            if (data.has("garden")) {
                mGarden = data.getString("garden").equalsIgnoreCase("true");
            }
            if (data.has("builtInKitchen")) {
                mBuiltInKitchen = data.getString("builtInKitchen").equalsIgnoreCase("true");
            }

            // mPrice is set before marketingType and currency are read, so a missing key can leave
            // a price without a currency; hasPrice therefore checks both.
            if (data.has("price")) {
                JSONObject price = data.getJSONObject("price");
                mPrice = price.getInt("value");
                mPriceType = price.getString("marketingType");
                mPriceCurrency = price.getString("currency");
            }

            if (data.has("calculatedPrice")) {
                JSONObject calculatedPrice = data.getJSONObject("calculatedPrice");
                mCalculatedPrice = calculatedPrice.getInt("value");
                mCalculatedPriceType = calculatedPrice.getString("marketingType");
                mCalculatedPriceCurrency = calculatedPrice.getString("currency");
            }

        } catch (JSONException e) {
            // Only a log line is written; the caller still gets the partly filled object and
            // decides with isValid.
            Log.e("immoscoutsearch", "error parsing real estate");
        }
    }

    public boolean isValid() {
        return mCoordinate != null;
    }

    public boolean hasTitle(){
        return mTitle != null && mTitle.length() > 0;
    }

    public String getTitle() {
        return mTitle;
    }

    public GeoPoint getCoordinate() {
        return mCoordinate;
    }

    public String getExposeLink() {
        return mExposeLink;
    }

    /**
     * Builds street with an optional house number, then postcode, city and quarter. The number is
     * added only when preciseHouseNumber is the string true. With street S, number N, postcode P,
     * city C and quarter Q the result is "S N, P C Q"; with only street S it is "S, ", because
     * each part appends its own separator. A JSONException returns null, which the adapter handles
     * like an empty string.
     */
    public String getAddressString() {
        StringBuilder sb = new StringBuilder();
        try {
            if (mAddress.has("street")) {
                sb.append(mAddress.getString("street"));
                if (mAddress.has("houseNumber") &&
                        mAddress.has("preciseHouseNumber") &&
                        mAddress.getString("preciseHouseNumber").equalsIgnoreCase("true")) {
                    sb.append(' ');
                    sb.append(mAddress.getString("houseNumber"));
                }
                sb.append(", ");
            }
            if (mAddress.has("postcode")) {
                sb.append(mAddress.getString("postcode"));
                sb.append(" ");
            }
            if (mAddress.has("city")) {
                sb.append(mAddress.getString("city"));
                sb.append(" ");
            }

            if (mAddress.has("quarter")) {
                sb.append(mAddress.getString("quarter"));
            }
        } catch (JSONException e) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Joins price, living space and rooms with " | ". The builder is created only when the first
     * part exists, so the result is null, not empty, when all three are missing. Example: 950 EUR,
     * 65 and 2.5 give "950 € | 65 m² | 2.5 " followed by the rooms text, with the room count using
     * the default locale's decimal separator.
     */
    public String getAttributesString(Context context) {
        StringBuilder sb = null;
        if (mPrice != null && mPriceCurrency != null) {
            sb = new StringBuilder();
            sb.append(mPrice);
            sb.append(' ');
            sb.append(mPriceCurrency.equalsIgnoreCase("EUR")?"\u20ac":mPriceCurrency);
        }
        if (mLivingSpace != null) {
            if (sb != null) {
                sb.append(" | ");
            } else {
                sb = new StringBuilder();
            }
            sb.append(mLivingSpace);
            sb.append(" m\u00B2");
        }
        if (mNumberOfRooms != null) {
            if (sb != null) {
                sb.append(" | ");
            } else {
                sb = new StringBuilder();
            }
            sb.append(NumberFormat.getInstance().format(mNumberOfRooms));
            sb.append(' ');
            sb.append(context.getString(R.string.rooms));
        }
        return sb!=null?sb.toString():null;
    }

    public boolean hasTitlePictureURL() {
        return mTitlePictureURLTemplate != null && mTitlePictureURLTemplate.length() > 0;
    }

    /**
     * Every %WIDTH% and %HEIGHT% is replaced. For 512 by 384 they become 512 and 384. Returns null
     * when there is no template.
     */
    public String getTitlePictureURLForSize(int width, int height) {
        return mTitlePictureURLTemplate == null?null:mTitlePictureURLTemplate.replace("%WIDTH%", Integer.toString(width)).replace("%HEIGHT%", Integer.toString(height));
    }

    public boolean hasDeepLinkURL() {
        return mImmoScoutId != null && mImmoScoutId.length() > 0;
    }

    /**
     * The link is built from mImmoScoutId as it stands; hasDeepLinkURL reports whether that id is
     * non-empty.
     */
    public String getDeepLinkURL(){
        return "https://www.immobilienscout24.de/m/expose/"+mImmoScoutId;
    }

    public boolean hasPrice() {
        return mPrice != null && mPriceCurrency != null;
    }

    /**
     * Shows the raw currency code, while getAttributesString turns EUR into the euro sign;
     * hasPrice tells whether both parts exist.
     */
    public String getPriceString() {
        return mPrice + " " + mPriceCurrency;
    }

    public boolean hasCalculatedPrice() {
        return mCalculatedPrice != null && mCalculatedPriceCurrency != null;
    }

    public String getCalculatedPriceString() {
        return mCalculatedPrice + " " + mCalculatedPriceCurrency;
    }

    public String getIconURL() {
        return mIconURL;
    }

    public boolean hasLivingSpace() {
        return mLivingSpace != null;
    }

    public String getLivingSpaceString() {
        return mLivingSpace+" m\u00B2";
    }

    public boolean hasNumberOfRooms() {
        return mNumberOfRooms != null;
    }

    /**
     * Throws unless hasNumberOfRooms() is true. Half rooms show with the locale's separator.
     */
    public String getNumberOfRoomsString() {
        return NumberFormat.getInstance().format(mNumberOfRooms);
    }
}
