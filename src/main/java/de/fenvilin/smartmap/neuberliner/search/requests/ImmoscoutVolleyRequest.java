package de.fenvilin.smartmap.neuberliner.search.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import de.fenvilin.smartmap.neuberliner.search.results.ResponseParserTask;
import de.fenvilin.smartmap.neuberliner.search.results.SearchResults;

import java.util.Map;

import org.json.JSONObject;

/**
 * Volley request implementation to request and automatically parse JSON response provided by REST
 * API of ImmobilienScout24.de.
 */
public class ImmoscoutVolleyRequest extends JsonObjectRequest {

    public final static String URL_BASE = "https://rest.immobilienscout24.de";
    public final static String URL_SERVICE = "/restapi/api/search/v1.0/search/radius.json";
    /** System property that points a run at another server; URL_BASE when it is not set. */
    public final static String URL_BASE_PROPERTY = "immoscout.url";

    public interface ResultListener {
        void onRequestSuccess();
        void onRequestError(String errorMessage);
        void onParseSuccess(SearchResults result);
        void onParseError(String errorMessage);
    }

    public ImmoscoutVolleyRequest(String query, final ResultListener resultListener){
        // With a null body, Volley's JsonObjectRequest sends this as a GET.
        super(getURL(query), null, getResponseListener(resultListener), getErrorListener(resultListener));
    }

    private static Response.Listener<JSONObject> getResponseListener(final ResultListener resultListener){
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                //First notify handler that we got an answer
                resultListener.onRequestSuccess();

                //Start async parsing task (sends parse result to resultListener)
                new ResponseParserTask(resultListener).execute(response);
            }
        };
    }

    /**
     * The query is appended verbatim, with no separator added. The base is read when the request is
     * built.
     */
    public static String getURL(String query){
        return System.getProperty(URL_BASE_PROPERTY, URL_BASE) + URL_SERVICE + query;
    }

    private static Response.ErrorListener getErrorListener(final ResultListener resultListener){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message is passed on as is and can be null for Volley errors that carry
                // none.
                resultListener.onRequestError(error.getMessage());
            }
        };
    }

    /**
     * This widens Volley's protected getParams to public so OAuthPostHurlStack can read the POST
     * parameters for signing.
     */
    @Override
    public Map<String, String> getParams() throws AuthFailureError{
        return super.getParams();
    }
}
