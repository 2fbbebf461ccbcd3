/*
 * Holds one paged search (query, page number, optional sorting), turns it into a request URL and
 * sends it through the shared Volley queue. perform returns at once. The request's callbacks later
 * store the parsed results in mResults and then tell the caller's ResultListener, so getResults
 * and hasResults only mean something after onSuccess. Only the query, page and sorting survive
 * parceling; the results are left behind.
 */
package de.fenvilin.smartmap.neuberliner.search.requests;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;

import de.fenvilin.smartmap.neuberliner.search.results.SearchResults;

/**
 * Search query to ImmobilienScout via {@link ImmoscoutVolleyRequest}.
 */
public class ImmoscoutSearch implements Parcelable {

    /**
     * Fixed page size sent with every request; callers choose only the page number.
     */
    private static final int PAGE_SIZE = 50;
    private static final int REQUEST_TIMEOUT_MS = 15000;    //wait 15s at most before calling timeout error

    public interface ResultListener{
        void onSuccess();
        void onError();
    }

    private SearchResults mResults;
    private String mQuery;
    private int mPage;
    private String mSorting;



    /**
     * Starts at page 1, and no sorting parameter is sent.
     */
    public ImmoscoutSearch(String query){
        mQuery = query;
        mPage = 1;
        mSorting = null;
    }

    public ImmoscoutSearch(String query, int page, String sorting){
        mQuery = query;
        mPage = page;
        mSorting = sorting;
    }

    public String getQuery(){
        return mQuery;
    }

    public SearchResults getResults(){
        return mResults;
    }

    public void setSorting(String sorting){
        mSorting = sorting;
    }

    public void setPageNumber(int page){
        mPage = page;
    }

    public int getPageNumber(){
        return mPage;
    }

    /**
     * False before any response, after a request or parse error (both set mResults to null), and
     * when a page parses to no entries.
     */
    public boolean hasResults(){
        return (mResults != null && !mResults.entries.isEmpty());
    }

    public void perform(final ResultListener searchResultListener){

        ImmoscoutVolleyRequest.ResultListener requestAndParseResultListener = new ImmoscoutVolleyRequest.ResultListener() {
            @Override
            public void onRequestSuccess() {
                // A successful HTTP response only logs here; the caller hears onSuccess only once
                // parsing has finished.
                Log.i("immoscoutsearch", "request successful");
            }

            @Override
            public void onRequestError(String errorMessage) {
                Log.w("immoscoutsearch", "request error: " + errorMessage);
                // An error drops results from an earlier perform, so hasResults is already false
                // when the caller is told.
                mResults = null;
                searchResultListener.onError();
            }

            @Override
            public void onParseSuccess(SearchResults results){
                Log.i("immoscoutsearch", "parsing success, " + results.entries.size() + " results");
                // Results are stored before the callback so the listener can read them through
                // getResults.
                mResults = results;
                searchResultListener.onSuccess();
            }

            @Override
            public void onParseError(String errorMessage){
                Log.w("immoscoutsearch", "parsing error: " + errorMessage);
                mResults = null;
                searchResultListener.onError();
            }
        };


        // With page 2 and no sorting this gives "&pagenumber=2&pageSize=50"; it starts with '&',
        // so it joins onto parameters the query already carries.
        String additionalParams =   "&pagenumber=" + Integer.toString(mPage)
                                  + "&pageSize=" + Integer.toString(PAGE_SIZE)
                                  + ((mSorting != null ? ("&sorting=" + mSorting) : ""));

        ImmoscoutVolleyRequest request = new ImmoscoutVolleyRequest(mQuery + additionalParams, requestAndParseResultListener);
        //Set timeout to 15s
        request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS
                ,DefaultRetryPolicy.DEFAULT_MAX_RETRIES
                ,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued for asynchronous sending; the outcome reaches the caller only through the
        // listener.
        VolleyQueueProvider.getInstance().addToRequestQueue(request);
    }


    // Parcelable section
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(mQuery);
        dest.writeInt(mPage);
        dest.writeString(mSorting);
    }

    private ImmoscoutSearch(Parcel in) {
        mQuery = in.readString();
        mPage = in.readInt();
        mSorting = in.readString();
        // A restored search has no results until perform runs again.
        mResults = null;
    }

    public static final Parcelable.Creator<ImmoscoutSearch> CREATOR
            = new Parcelable.Creator<ImmoscoutSearch>() {
        public ImmoscoutSearch createFromParcel(Parcel in) {
            return new ImmoscoutSearch(in);
        }

        public ImmoscoutSearch[] newArray(int size) {
            return new ImmoscoutSearch[size];
        }
    };
}
