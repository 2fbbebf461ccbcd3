/*
 * Stand-in for the real-estate search API (which cannot be reached from here); see the class comment.
 */
package de.fenvilin.stubs.immoscout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the real-estate search API, which cannot be reached from here: a small HTTP server
 * on 127.0.0.1 that answers GET .../search/radius.json from the offers in immoscout-listings.json
 * (filtered by every parameter the app's search form sends, sorted by "sorting", paged by
 * "pagenumber"/"pageSize") in the JSON the app reads, and serves the offers' title pictures as
 * small plain PNGs made on the fly. A search without an OAuth Authorization header carrying the
 * configured consumer key gets 401. Point the app at it with -Dimmoscout.url=<base URL>.
 */
public class SearchApiStandIn {
    public static final String SERVICE_PATH = "/restapi/api/search/v1.0/search/radius.json";
    private static final String PICTURE_PATH = "/pictures/";

    private final String mConsumerKey;
    private final List<JSONObject> mListings;
    private HttpServer mServer;
    private String mBaseUrl;
    private volatile String mLastQuery;

    public SearchApiStandIn(String consumerKey) throws IOException, JSONException {
        mConsumerKey = consumerKey;
        mListings = loadListings();
    }

    /** Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext(SERVICE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleSearch(exchange);
            }
        });
        mServer.createContext(PICTURE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handlePicture(exchange);
            }
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        return mBaseUrl;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The query string of the last search that passed the OAuth check. */
    public String getLastQuery() {
        return mLastQuery;
    }

    private void handleSearch(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // The check only requires an oauth_signature parameter and the configured consumer key to
        // appear in the header, and the signature is never recomputed or compared; an OAuth 1.0
        // provider verifies the signature against the request and the shared secret.
        if (auth == null || !auth.startsWith("OAuth ") || !auth.contains("oauth_signature=")
                || !auth.contains("oauth_consumer_key=\"" + mConsumerKey + "\"")) {
            send(exchange, 401, "text/plain", "OAuth consumer not accepted".getBytes(StandardCharsets.UTF_8));
            return;
        }
        mLastQuery = exchange.getRequestURI().getRawQuery();
        try {
            JSONObject body = search(parseQuery(mLastQuery), mBaseUrl);
            send(exchange, 200, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers /pictures/<id>_<w>x<h>.png with a plain picture in a colour of the offer's own. */
    private void handlePicture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PICTURE_PATH.length());
        String[] parts = name.replace(".png", "").split("[_x]");
        int width = Math.min(Integer.parseInt(parts[1]), 128);
        int height = Math.min(Integer.parseInt(parts[2]), 128);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((parts[0].hashCode() % 360) / 360f, 0.5f, 0.85f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").toLowerCase(Locale.ROOT),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The response body for a search with these (lower-case) parameters. */
    public JSONObject search(Map<String, String> params, String baseUrl) throws JSONException {
        String[] point = params.get("geocoordinates").split(";");
        double lat = Double.parseDouble(point[0]);
        double lon = Double.parseDouble(point[1]);
        double radius = Double.parseDouble(point[2]);

        List<JSONObject> hits = new ArrayList<>();
        final Map<JSONObject, Double> distances = new HashMap<>();
        for (JSONObject listing : mListings) {
            double distance = distanceKm(lat, lon, listing.getDouble("lat"), listing.getDouble("lon"));
            if (listing.getString("type").equals(params.get("realestatetype")) && distance <= radius && matches(listing, params)) {
                hits.add(listing);
                distances.put(listing, Math.round(distance * 100) / 100.0);
            }
        }

        String sorting = params.containsKey("sorting") ? params.get("sorting").toLowerCase(Locale.ROOT) : "distance";
        final boolean descending = sorting.startsWith("-");
        final String field = sorting.replace("-", "");
        Collections.sort(hits, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c;
                if (field.equals("distance")) {
                    c = Double.compare(distances.get(a), distances.get(b));
                } else if (field.equals("firstactivation")) {
                    c = a.optString("since").compareTo(b.optString("since"));
                } else {
                    String key = field.equals("price") ? "price" : "space";
                    c = Double.compare(a.optDouble(key), b.optDouble(key));
                }
                return (descending ? -c : c) != 0 ? (descending ? -c : c) : a.optString("id").compareTo(b.optString("id"));
            }
        });

        int pageSize = params.containsKey("pagesize") ? Integer.parseInt(params.get("pagesize")) : 20;
        int pageNumber = params.containsKey("pagenumber") ? Integer.parseInt(params.get("pagenumber")) : 1;
        int numberOfPages = (hits.size() + pageSize - 1) / pageSize;
        List<JSONObject> page = hits.subList(Math.min(hits.size(), (pageNumber - 1) * pageSize),
                Math.min(hits.size(), pageNumber * pageSize));

        JSONObject entries = new JSONObject();
        // The page's own count decides, as the app reads it, whether one entry comes as an object.
        entries.put("@numberOfHits", Integer.toString(page.size()));
        if (page.size() == 1) {
            entries.put("resultlistEntry", entry(page.get(0), distances.get(page.get(0)), baseUrl));
        } else if (page.size() > 1) {
            JSONArray array = new JSONArray();
            for (JSONObject listing : page) {
                array.put(entry(listing, distances.get(listing), baseUrl));
            }
            entries.put("resultlistEntry", array);
        }
        JSONObject paging = new JSONObject().put("pageNumber", pageNumber).put("pageSize", pageSize)
                .put("numberOfPages", numberOfPages).put("numberOfHits", hits.size());
        JSONObject resultlist = new JSONObject().put("paging", paging)
                .put("resultlistEntries", new JSONArray().put(entries));
        return new JSONObject().put("resultlist.resultlist", resultlist);
    }

    private static boolean matches(JSONObject listing, Map<String, String> params) throws JSONException {
        boolean budget = "budgetrent".equals(params.get("pricetype"));
        return inRange(budget ? warmRent(listing) : listing.getDouble("price"), params.get("price"))
                && inRange(listing.getDouble("space"), params.get("livingspace"))
                && inRange(listing.getDouble("rooms"), params.get("numberofrooms"))
                && inRange(listing.getDouble("year"), params.get("constructionyear"))
                && inRange(listing.optDouble("ground", 0), params.get("ground"))
                && inList(listing.getString("kind"), params.get("apartmenttypes"))
                && inList(listing.getString("kind"), params.get("buildingtypes"))
                && inList(listing.getString("heating"), params.get("heatingtypes"))
                && hasAll(listing.optJSONArray("eq"), params.get("equipment"))
                && equalFlag(listing.optBoolean("promotion"), params.get("haspromotion"))
                && equalFlag(listing.optBoolean("rented"), params.get("rented"))
                && (!"true".equals(params.get("freeofcourtageonly")) || !listing.optBoolean("courtage"))
                && (!"true".equals(params.get("newbuilding")) || listing.optBoolean("newbuilding"))
                && (!"true".equals(params.get("buildingproject")) || listing.optBoolean("project"));
    }

    /** Ranges come as min-max, min- or -max. */
    private static boolean inRange(double value, String range) {
        if (range == null) {
            return true;
        }
        int dash = range.indexOf('-');
        String min = range.substring(0, dash);
        String max = range.substring(dash + 1);
        return (min.isEmpty() || value >= Double.parseDouble(min)) && (max.isEmpty() || value <= Double.parseDouble(max));
    }

    private static boolean inList(String value, String list) {
        return list == null || Arrays.asList(list.toLowerCase(Locale.ROOT).split(",")).contains(value.toLowerCase(Locale.ROOT));
    }

    private static boolean hasAll(JSONArray equipment, String list) throws JSONException {
        if (list == null) {
            return true;
        }
        List<String> has = new ArrayList<>();
        for (int i = 0; equipment != null && i < equipment.length(); i++) {
            has.add(equipment.getString(i).toLowerCase(Locale.ROOT));
        }
        return has.containsAll(Arrays.asList(list.toLowerCase(Locale.ROOT).split(",")));
    }

    private static boolean equalFlag(boolean value, String flag) {
        return flag == null || value == Boolean.parseBoolean(flag);
    }

    /** Rent with running costs, which "budgetrent" compares and the answer gives as calculatedPrice. */
    private static double warmRent(JSONObject listing) throws JSONException {
        return listing.getDouble("price") + Math.round(listing.getDouble("space") * 2.8);
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject entry(JSONObject listing, double distance, String baseUrl) throws JSONException {
        String id = listing.getString("id");
        boolean rent = listing.getString("type").endsWith("rent");
        JSONObject address = new JSONObject().put("street", listing.getString("street")).put("houseNumber", listing.getString("no"))
                .put("preciseHouseNumber", "true").put("postcode", listing.getString("postcode")).put("city", "Berlin")
                .put("quarter", listing.getString("quarter"))
                .put("wgs84Coordinate", new JSONObject().put("latitude", listing.getDouble("lat")).put("longitude", listing.getDouble("lon")));
        List<String> eq = new ArrayList<>();
        for (int i = 0; listing.has("eq") && i < listing.getJSONArray("eq").length(); i++) {
            eq.add(listing.getJSONArray("eq").getString(i));
        }
        JSONObject realEstate = new JSONObject().put("@id", id).put("title", listing.getString("title")).put("address", address)
                .put("price", price(listing.getDouble("price"), rent))
                .put("livingSpace", listing.getDouble("space")).put("numberOfRooms", listing.getDouble("rooms"))
                .put("balcony", Boolean.toString(eq.contains("balcony")))
                .put("garden", Boolean.toString(eq.contains("garden")))
                .put("builtInKitchen", Boolean.toString(eq.contains("builtInKitchen")))
                .put("courtage", new JSONObject().put("hasCourtage", listing.optBoolean("courtage") ? "YES" : "NO"));
        if (rent) {
            realEstate.put("calculatedPrice", price(warmRent(listing), true));
        }
        if (listing.has("ground")) {
            realEstate.put("plotArea", listing.getDouble("ground"));
        }
        if (listing.optBoolean("picture")) {
            String href = baseUrl + PICTURE_PATH + id + "_%WIDTH%x%HEIGHT%.png";
            JSONObject url = new JSONObject().put("@scale", "SCALE").put("@href", href);
            realEstate.put("titlePicture", new JSONObject().put("@xlink.href", baseUrl + PICTURE_PATH + id + "_60x40.png")
                    .put("urls", new JSONArray().put(new JSONObject().put("url", new JSONArray().put(url)))));
        }
        return new JSONObject().put("@id", id).put("@xlink.href", baseUrl + "/restapi/api/offer/v1.0/expose/" + id)
                .put("distance", distance).put("resultlist.realEstate", realEstate);
    }

    private static JSONObject price(double value, boolean rent) throws JSONException {
        return new JSONObject().put("value", value).put("currency", "EUR").put("marketingType", rent ? "RENT" : "PURCHASE")
                .put("priceIntervalType", rent ? "MONTH" : "ONE_TIME_CHARGE");
    }

    /** The file's offers, then its series: offers spread at random (fixed seed) around a point. */
    private static List<JSONObject> loadListings() throws IOException, JSONException {
        InputStream in = SearchApiStandIn.class.getResourceAsStream("/immoscout-listings.json");
        JSONObject data;
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            data = new JSONObject(scanner.useDelimiter("\\A").next());
        }
        List<JSONObject> listings = new ArrayList<>();
        JSONArray fixed = data.getJSONArray("listings");
        for (int i = 0; i < fixed.length(); i++) {
            listings.add(fixed.getJSONObject(i));
        }
        JSONObject series = data.getJSONObject("series");
        JSONArray streets = series.getJSONArray("streets");
        String[] kinds = {"apartment", "apartment", "roofstorey", "groundfloor", "loft", "maisonette"};
        String[] heatings = {"central", "selfcontainedcentral", "stove"};
        String[] equipment = {"balcony", "builtInKitchen", "cellar", "lift", "guestToilet", "parking"};
        Random random = new Random(series.getLong("seed"));
        for (int i = 0; i < series.getInt("count"); i++) {
            double km = series.getDouble("spreadKm");
            double lat = series.getDouble("lat") + (random.nextDouble() * 2 - 1) * km / 111.0;
            double lon = series.getDouble("lon") + (random.nextDouble() * 2 - 1) * km / 68.0;
            int space = 28 + random.nextInt(90);
            double rooms = Math.max(1, Math.round(space / 25.0 * 2) / 2.0);
            JSONArray eq = new JSONArray();
            for (String e : equipment) {
                if (random.nextInt(3) == 0) {
                    eq.put(e);
                }
            }
            String street = streets.getString(random.nextInt(streets.length()));
            listings.add(new JSONObject().put("id", Integer.toString(60000 + i)).put("type", series.getString("type"))
                    .put("title", (rooms % 1 == 0 ? Integer.toString((int) rooms) : Double.toString(rooms).replace('.', ','))
                            + "-Zimmer-Wohnung, " + street)
                    .put("street", street).put("no", Integer.toString(1 + random.nextInt(150)))
                    .put("postcode", series.getString("postcode")).put("quarter", series.getString("quarter"))
                    .put("lat", Math.round(lat * 1e5) / 1e5).put("lon", Math.round(lon * 1e5) / 1e5)
                    .put("price", space * (11 + random.nextInt(12))).put("space", space).put("rooms", rooms)
                    .put("year", 1880 + random.nextInt(145)).put("heating", heatings[random.nextInt(heatings.length)])
                    .put("kind", kinds[random.nextInt(kinds.length)]).put("eq", eq)
                    .put("courtage", random.nextInt(4) == 0).put("promotion", random.nextInt(10) == 0)
                    .put("since", String.format(Locale.ROOT, "2026-%02d-%02d", 9 + random.nextInt(4), 1 + random.nextInt(28)))
                    .put("picture", i % 3 == 0));
        }
        return listings;
    }

    /** Runs the stand-in until the process ends: args are the consumer key (default the app's placeholder). */
    public static void main(String[] args) throws Exception {
        SearchApiStandIn standIn = new SearchApiStandIn(args.length > 0 ? args[0] : "neuberliner-key");
        System.out.println(standIn.start());
    }
}
