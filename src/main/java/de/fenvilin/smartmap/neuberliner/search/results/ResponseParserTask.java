/*
 * Parses a search response on a background thread into SearchResults and reports the outcome to a
 * listener on the UI thread. doInBackground fills either mSearchResults or mErrorMessage, and
 * onPostExecute reads them afterwards; this hand-off is the only state the two share. Entries
 * without a coordinate are dropped while parsing.
 */
package de.fenvilin.smartmap.neuberliner.search.results;

import android.os.AsyncTask;

import de.fenvilin.smartmap.neuberliner.search.requests.ImmoscoutVolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParserTask extends AsyncTask<JSONObject, Void, Void>{

    private SearchResults mSearchResults;
    private ImmoscoutVolleyRequest.ResultListener mResultListener;
    private String mErrorMessage;

    public ResponseParserTask(ImmoscoutVolleyRequest.ResultListener resultListener) {
        mResultListener = resultListener;
    }

    @Override
    protected Void doInBackground(JSONObject... params) {
        try{
            // Only params[0] is parsed; any further arguments are ignored.
            JSONObject resultObject = params[0].getJSONObject("resultlist.resultlist");

            JSONObject firstResult = (JSONObject)resultObject.getJSONArray("resultlistEntries").get(0);

            List<RealEstate> entries = new ArrayList<RealEstate>();

            // The hit count decides the shape of resultlistEntry. One hit means a single object
            // and more hits mean an array. For zero hits nothing is read, which gives an empty
            // list.
            int numberOfHits = Integer.parseInt(firstResult.getString("@numberOfHits"));
            if(numberOfHits == 1){
                JSONObject realResult = firstResult.getJSONObject("resultlistEntry");
                RealEstate result = new RealEstate(realResult);
                if(result.isValid()){
                    entries.add(result);
                }
            }else if(numberOfHits > 1){
                JSONArray realResultList = firstResult.getJSONArray("resultlistEntry");
                for(int i=0;i<realResultList.length();i++){
                    RealEstate result = new RealEstate((JSONObject)realResultList.get(i));
                    if(result.isValid()){
                        entries.add(result);
                    }
                }
            }

            // Paging is read after the entries; if it is missing, the whole result is discarded
            // and an error is reported.
            JSONObject pagingInfo = resultObject.getJSONObject("paging");
            Integer pageNumber = pagingInfo.getInt("pageNumber");
            Integer numberOfPages = pagingInfo.getInt("numberOfPages");

            mSearchResults = new SearchResults(entries, pageNumber, numberOfPages);
            mErrorMessage = null;

        }catch (JSONException ex){
            mSearchResults = null;
            mErrorMessage = ex.getMessage();
        }

        System.gc();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // A null result means the catch block ran, so the error message is passed on instead.
        if(mSearchResults != null) {
            mResultListener.onParseSuccess(mSearchResults);
        }else{
            mResultListener.onParseError(mErrorMessage);
        }
    }
}
