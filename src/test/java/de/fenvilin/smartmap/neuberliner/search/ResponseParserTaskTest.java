/*
 * Feeds JSON answers to ResponseParserTask and checks what its listener receives: entries with
 * titles, prices and attributes, paging numbers, or a parse error. parse clears both result
 * fields, starts the task and runs the main looper through waitUntil until a parse callback has
 * set its field, so each test can read the outcome right after the call. answer builds its bodies
 * from SearchApiStandIn using search parameters.
 */
package de.fenvilin.smartmap.neuberliner.search;

import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.fenvilin.smartmap.neuberliner.search.requests.ImmoscoutVolleyRequest;
import de.fenvilin.smartmap.neuberliner.search.results.ResponseParserTask;
import de.fenvilin.smartmap.neuberliner.search.results.SearchResults;
import de.fenvilin.stubs.immoscout.SearchApiStandIn;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Parsing of search answers: one hit comes as an object, more as an array; a broken body fails. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTaskTest {
    /**
     * Set by onParseSuccess; stays null after a failed parse.
     */
    private SearchResults mResults;
    private String mError;

    private void parse(JSONObject body) throws Exception {
        mResults = null;
        mError = null;
        // The request callbacks are left empty; only the parse outcome is recorded.
        new ResponseParserTask(new ImmoscoutVolleyRequest.ResultListener() {
            @Override
            public void onRequestSuccess() {
            }

            @Override
            public void onRequestError(String errorMessage) {
            }

            @Override
            public void onParseSuccess(SearchResults result) {
                mResults = result;
            }

            @Override
            public void onParseError(String errorMessage) {
                // Prefixing "" keeps the field non-null even for a null message, so the wait below
                // still ends.
                mError = "" + errorMessage;
            }
        }).execute(body);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either parse callback ends the wait.
                return mResults != null || mError != null;
            }
        });
    }

    /** An answer of the stand-in for this search. */
    private JSONObject answer(String type, String geocoordinates, String pageNumber) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("realestatetype", type);
        params.put("geocoordinates", geocoordinates);
        params.put("pagenumber", pageNumber);
        params.put("pagesize", "50");
        return new SearchApiStandIn("key").search(params, "http://127.0.0.1:1");
    }

    @Test
    public void oneHitComesAsAnObject() throws Exception {
        // This search's answer has a single hit, so the parser must accept entries given as one
        // object.
        parse(answer("houserent", "52.445;13.575;1", "1"));
        assertEquals(1, mResults.entries.size());
        assertEquals("Reihenhaus in der Altstadt Köpenick", mResults.entries.get(0).getTitle());
        assertEquals("1650 EUR", mResults.entries.get(0).getPriceString());
        assertEquals("1958 EUR", mResults.entries.get(0).getCalculatedPriceString());
    }

    @Test
    public void anOfferWithoutLivingSpaceKeepsItsPriceAndItsHalfRoom() throws Exception {
        JSONObject body = answer("apartmentrent", "52.5005;13.436;0.1", "1");
        // Walks to the first entry's real estate and drops livingSpace, so the attributes string
        // has to be built from price and rooms alone.
        body.getJSONObject("resultlist.resultlist").getJSONArray("resultlistEntries").getJSONObject(0)
                .getJSONObject("resultlistEntry").getJSONObject("resultlist.realEstate").remove("livingSpace");
        parse(body);
        assertEquals("Altbau mit Balkon im Wrangelkiez", mResults.entries.get(0).getTitle());
        // Example: a price of 1150 and 2.5 rooms give "1150 € | 2.5 Zi."; the room count keeps its
        // fraction.
        assertEquals("1150 \u20ac | 2.5 Zi.", mResults.entries.get(0).getAttributesString(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void manyHitsComeAsAnArrayWithTheirPaging() throws Exception {
        parse(answer("apartmentrent", "52.52079;13.409439;3", "2"));
        assertEquals(11, mResults.entries.size());
        // pageNumber and numberOfPages are boxed, hence the casts; this answer is page 2 of 2.
        assertEquals(2, (int) mResults.pageNumber);
        assertEquals(2, (int) mResults.numberOfPages);
    }

    @Test
    public void brokenBodyIsAParseError() throws Exception {
        // An entries array with nothing in it counts as broken: onParseError fires and no results
        // are delivered.
        parse(new JSONObject("{\"resultlist.resultlist\": {\"resultlistEntries\": []}}"));
        assertNull(mResults);
        assertNotNull(mError);
    }
}
