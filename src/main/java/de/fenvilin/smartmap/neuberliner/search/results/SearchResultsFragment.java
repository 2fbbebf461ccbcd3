/*
 * Shows one page of search results as a list, asks the host activity to show them on the map, and
 * starts new searches when the sort order or page changes. The host activity must implement
 * Listener: it supplies the current search, whose results and page number drive updateView, and it
 * shows the form, the map and the loading indicator. Every request goes through runRequest, which
 * applies the chosen sort key, shows the loading indicator and redraws on success. onResume starts
 * a request when the search has no results yet and otherwise redraws the stored ones.
 */
package de.fenvilin.smartmap.neuberliner.search.results;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.requests.ImmoscoutSearch;

public class SearchResultsFragment extends Fragment {

    private View mViewRoot;
    /**
     * Spinner position and index into SortOptions. It lives on the fragment, so onCreateView can
     * restore it with setSelection when the view is rebuilt.
     */
    private int mSortOptionIndex;
    /**
     * The spinner position in R.array.sort_options selects the key here, so both must list the
     * same seven options in the same order.
     */
    private static final String[] SortOptions = {
            "distance",
            "price",
            "-price",
            "firstactivation",
            "-firstActivation",
            "livingspace",
            "-livingspace"
    };

    private static final String TAG = "immoscoutsearch";

    public interface Listener {
        public void showSearchForm();
        public void showMultipleRealEstatesOnMap(RealEstate[] entries);
        public void showSingleRealEstateOnMap(RealEstate entry);
        public void showLoadingIndicator();
        public void hideLoadingIndicator();
        public ImmoscoutSearch getCurrentSearch();
    }

    public static SearchResultsFragment newInstance(){
        return new SearchResultsFragment();
    }

    public SearchResultsFragment(){
        mSortOptionIndex = 0;
    }

    /**
     * Returns null when the activity is missing or not a Listener. The callers below use the
     * result right after their isDetached() or isAdded() checks.
     */
    protected Listener getListener() {
        if(getActivity() instanceof Listener) {
            return (Listener) getActivity();
        }else {
            Log.w("SearchResultsFragment", "SearchResultsFragment detached or activity does not implement SearchResultsFragment.Listener!");
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(R.layout.fragment_search_results, container, false);
        final Context c = getActivity().getApplicationContext();

        Button backButton = (Button)mViewRoot.findViewById(R.id.back_to_search_form);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( ! isDetached() ) {
                    getListener().showSearchForm();
                }
            }
        });

        final Spinner sortSpinner = (Spinner)mViewRoot.findViewById(R.id.sortingSpinner);
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(c, R.array.sort_options, R.layout.list_item_spinner_text);
        sortSpinner.setAdapter(spinnerAdapter);
        sortSpinner.setPrompt(c.getString(R.string.search_search_order_prompt));
        sortSpinner.setSelection(mSortOptionIndex);
        final AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSortOptionIndex = position;
                runRequest();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing to do here
            }
        };
        // The listener is attached only when the posted Runnable runs, after setSelection.
        // Selection changes made during setup therefore reach no listener and start no request.
        // After that, every pick stores the position and reruns the search.
        sortSpinner.post(new Runnable() {
            @Override
            public void run() {
                sortSpinner.setOnItemSelectedListener(listener);
            }
        });

        Button sortButton = (Button)mViewRoot.findViewById(R.id.sortingButton);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only opens the spinner's dropdown; the choice itself arrives through
                // the selection listener.
                sortSpinner.performClick();
            }
        });
        return mViewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When results already exist they are redrawn without a new request, so coming back keeps
        // the current page and order.
        if ( !isDetached() && getListener().getCurrentSearch().getResults() == null ) {
            runRequest();
        } else {
            updateView();
        }
    }

    public void updateView() {
        if (!isAdded() || getListener().getCurrentSearch().getResults() == null) {
            Log.e(TAG, "no search results");
        } else {
            final Context c = getActivity().getApplicationContext();
            final ImmoscoutSearch search = getListener().getCurrentSearch();
            final SearchResults searchResults = search.getResults();

            // pageNumber is captured here, and both button listeners step from this value.
            // Example: on page 2 of 5 both buttons are enabled, previous sets page 1 and next sets
            // page 3; on page 5 of 5 next is disabled.
            final int pageNumber = search.getPageNumber();

            View bottomBar = mViewRoot.findViewById(R.id.bottom_bar);
            // The page bar appears only when there is more than one page.
            if (searchResults.numberOfPages > 1) {
                bottomBar.setVisibility(View.VISIBLE);
                // toggle page number & controls

                TextView pageNumberView = (TextView) mViewRoot.findViewById(R.id.page_number);
                String pageText = String.format(c.getString(R.string.page_x_of_y), pageNumber, searchResults.numberOfPages);
                pageNumberView.setText(pageText);

                Button prevButton = (Button) mViewRoot.findViewById(R.id.previous_page);
                prevButton.setEnabled(pageNumber > 1);
                prevButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        search.setPageNumber(pageNumber - 1);
                        runRequest();
                    }
                });
                Button nextButton = (Button) mViewRoot.findViewById(R.id.next_page);
                nextButton.setEnabled(pageNumber < searchResults.numberOfPages);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        search.setPageNumber(pageNumber + 1);
                        runRequest();
                    }
                });

            } else {
                bottomBar.setVisibility(View.GONE);
            }

            // The array keeps the list's order, so a clicked position also indexes
            // searchResults.entries.
            RealEstate[] entriesArray = searchResults.entries.toArray(new RealEstate[0]);

            ListView resultListView = (ListView) mViewRoot.findViewById(R.id.resultListView);
            // A new adapter, with its own empty image cache, is built on every update.
            ResultAdapter resultAdapter = new ResultAdapter(getActivity().getApplicationContext(), R.layout.list_item_search_result, entriesArray);
            resultListView.setAdapter(resultAdapter);
            resultListView.setDividerHeight(0);
            resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!isDetached()) {
                        getListener().showSingleRealEstateOnMap(searchResults.entries.get(position));
                    }
                }
            });

            // Every entry of the page is sent to the map each time the view is redrawn.
            getListener().showMultipleRealEstatesOnMap(entriesArray);
        }
    }

    private void runRequest() {
        if (isDetached()) {
            Log.e(TAG, "detached result fragment. will not run request.");
        } else {
            ImmoscoutSearch search = getListener().getCurrentSearch();
            // The sort key is set before each perform, so page changes and resumes keep the
            // current order. Changing the order does not reset the page number.
            search.setSorting(SortOptions[mSortOptionIndex]);
            onSearchWillStart();
            // onSuccess depends on updateView reading the results back from the search object.
            // onError shows a toast only while the fragment is added. Both paths hide the loading
            // indicator.
            search.perform(new ImmoscoutSearch.ResultListener() {
                @Override
                public void onSuccess() {
                    updateView();
                    onSearchDidFinish();
                }

                @Override
                public void onError() {
                    if (isAdded()) {
                        Context c = getActivity().getApplicationContext();
                        Toast.makeText(c, c.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                    onSearchDidFinish();
                }
            });
        }
    }

    private void onSearchWillStart() {
        if (!isDetached()) {
            getListener().showLoadingIndicator();
        }
    }

    private void onSearchDidFinish() {
        // The request callback can arrive after the fragment has left its activity, and
        // getListener needs that activity, so this checks isAdded first.
        if (isAdded()) {
            getListener().hideLoadingIndicator();
        }
    }
}
