/*
 * Builds the search form for property searches: a fixed location, radius and search-type option,
 * plus a set of further options chosen by the selected search type, each shown as a row in a
 * vertical layout. onCreateView creates the options (restoring them from saved state), inflates
 * the form and builds the rows; the reset button and a change of search type rebuild options and
 * rows from defaults. The search button turns every restricting option into a query string, runs
 * the search and reports results, the search region and loading state to the hosting activity
 * through Listener. The location and radius options are shared by the map-region update, the query
 * and state saving.
 */
package de.fenvilin.smartmap.neuberliner.search.requests;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.options.CategoryOption;
import de.fenvilin.smartmap.neuberliner.search.options.FlagOption;
import de.fenvilin.smartmap.neuberliner.search.options.IntervalOption;
import de.fenvilin.smartmap.neuberliner.search.options.LocationOption;
import de.fenvilin.smartmap.neuberliner.search.options.Option;
import de.fenvilin.smartmap.neuberliner.search.options.RangeOption;
import de.fenvilin.smartmap.neuberliner.search.options.SelectionGroup;
import de.fenvilin.smartmap.neuberliner.search.options.ThreeStateOption;
import de.fenvilin.smartmap.neuberliner.search.options.view.FunctionSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

/**
 * Fragment whose host activity is expected to implement Listener; every map, loading and result
 * callback goes through getListener().
 */
public class SearchFormFragment extends Fragment {
  /**
   * Options that depend on the selected search type; rebuilt from scratch by setupOtherOptions, so
   * any reference to an old option is stale after a type change or reset.
   */
  private List<Option> mOptions = new ArrayList<>();
  private LocationOption mLocationOption;
  private IntervalOption mRadiusOption;
  private CategoryOption mSearchTypeOption;

  /**
   * Set each time a location row is built; stays null until the form view exists, which
   * setLocationPickingEnabled checks for.
   */
  private ImageButton mPickLocationButton;
  private Button mSearchButton;
  private Button mResetButton;


  public static SearchFormFragment newInstance() {
    return new SearchFormFragment();
  }

  /**
   * Returns null and logs a warning when the fragment has no activity or the activity does not
   * implement Listener.
   */
  protected Listener getListener() {
    Listener activity = null;
    if (getActivity() instanceof Listener) {
      activity = (Listener) getActivity();
    } else {
      Log.w("SearchFormFragment", "SearchFormFragment detached or Activity does " +
          "not implement SearchFormFragment.Listener!");
    }
    return activity;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mLocationOption.saveState(outState);
    mRadiusOption.saveState(outState);
    mSearchTypeOption.saveState(outState);
    for (Option option : mOptions) {
      option.saveState(outState);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    initializeFixedOptions(savedInstanceState);
    setupOtherOptions(savedInstanceState);

    final View rootView = inflater.inflate(R.layout.fragment_search_form, container, false);
    updateOptionViews(rootView);

    mResetButton = (Button) rootView.findViewById(R.id.reset_button);
    mResetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passing null instead of a bundle makes every option start from its default values.
        initializeFixedOptions(null);
        setupOtherOptions(null);
        updateOptionViews(rootView);
      }
    });

    mSearchButton = (Button) rootView.findViewById(R.id.search_button);
    mSearchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        performSearch();
      }
    });
    return rootView;
  }


  @Override
  public void onResume() {
    super.onResume();
    updateSearchRegionOnMap();
  }

  /**
   * Encodes the search circle as a Location: the centre is the chosen coordinate and the radius
   * goes into the accuracy field, which Android measures in meters, so the interval value is
   * multiplied by 1000 (the default 3 becomes 3000).
   */
  private void updateSearchRegionOnMap() {
    final Location location = new Location("user");
    location.setLatitude(mLocationOption.getLatitude());
    location.setLongitude(mLocationOption.getLongitude());
    location.setAccuracy(mRadiusOption.getIntervalValue() * 1000.0f);
    if (!isDetached()) {
      getListener().showSearchRegion(location);
    }
  }

  /**
   * Creates the location, radius and search-type options with their defaults and then overwrites
   * them from the bundle; with a null bundle the defaults stay.
   */
  private void initializeFixedOptions(Bundle savedInstanceState) {
    Context c = getActivity().getApplicationContext();

    mLocationOption = new LocationOption(
        c, "", "geocoordinates", 52.52079f, 13.409439f);
    mLocationOption.loadState(savedInstanceState);

    // Radius slider ranges from 1 to 25 and starts at 3.
    mRadiusOption = new IntervalOption(
        c, getString(R.string.radius), "radius",
        c.getString(R.string.suffix_distance),
        1, 25, 3.0f);
    mRadiusOption.loadState(savedInstanceState);

    mSearchTypeOption = new CategoryOption(
        c, c.getString(R.string.what), "realestatetype", "",
        ImmoscoutSearchOptions.GetRealEstateCategories(), 0, 0);
    mSearchTypeOption.loadState(savedInstanceState);

    updateSearchRegionOnMap();
  }

  /**
   * Asks for the request keys of the current search type and creates one option per known key, in
   * key order; keys not handled here add nothing. The selected type must already be set, since it
   * picks the keys and, for price and equipment, the option values.
   */
  private void setupOtherOptions(Bundle savedInstanceState) {
    Context c = getActivity().getApplicationContext();
    final String searchType = mSearchTypeOption.getSelectedOption();

    mOptions.clear();
    final String[] keys = ImmoscoutSearchOptions.GetRequestKeys(searchType);
    for (String key : keys) {
      if (key.equals("apartmenttypes")) {
        mOptions.add(new SelectionGroup(
            c, c.getString(R.string.kind), key,
            ImmoscoutSearchOptions.GetAvailableApartmentTypes(), true, null));
      } else if (key.equals("buildingtypes")) {
        mOptions.add(new SelectionGroup(
            c, c.getString(R.string.kind), key,
            ImmoscoutSearchOptions.GetAvailableBuildingTypes(), true, null));
      } else if (key.equals("price")) {
        // Search types ending in "rent" get the net-rent range instead of the purchase-price
        // range, under the same "price" key.
        if (searchType.endsWith("rent")) {
          final String[] options = ImmoscoutSearchOptions.GetRentRangeOptions();
          mOptions.add(new RangeOption(
              c, c.getString(R.string.net_rent), key,
              c.getString(R.string.suffix_currency),
              options, true, 0, 0));
        } else {
          final String[] options = ImmoscoutSearchOptions.GetPriceRangeOptions();
          mOptions.add(new RangeOption(
              c, c.getString(R.string.price), key,
              c.getString(R.string.suffix_currency),
              options, true, 0, 0));
        }
      } else if (key.equals("pricetype")) {
        mOptions.add(new SelectionGroup(
            c, c.getString(R.string.price_type), key,
            ImmoscoutSearchOptions.GetPriceTypeValues(), false, 0));
      } else if (key.equals("livingspace")) {
        final String[] options = ImmoscoutSearchOptions.GetLivingSpaceOptions();
        mOptions.add(new RangeOption(
            c, c.getString(R.string.living_space), key,
            getString(R.string.suffix_area),
            options, true, 0, 0));
      } else if (key.equals("numberofrooms")) {
        final String[] options = ImmoscoutSearchOptions.GetRoomRangeOptions();
        mOptions.add(new RangeOption(
            c, c.getString(R.string.rooms), key, null,
            options, true, 0, 0));
      } else if (key.equals("equipment")) {
        mOptions.add(new SelectionGroup(
            c, c.getString(R.string.equipment), key,
            ImmoscoutSearchOptions.GetAvailableEquipmentValues(searchType), true, null));
      } else if (key.equals("constructionyear")) {
        final String[] options = ImmoscoutSearchOptions.GetYearOfConstructionRangeOptions();
        mOptions.add(new RangeOption(
            c, c.getString(R.string.build_year), key, null,
            options, true, 0, 0));
      } else if (key.equals("heatingtypes")) {
        mOptions.add(new SelectionGroup(
            c, c.getString(R.string.heating), key,
            ImmoscoutSearchOptions.GetHeatingTypeValues(), true, null));
      } else if (key.equals("haspromotion")) {
        mOptions.add(new ThreeStateOption(
            c, c.getString(R.string.has_promotion), key, null));
      } else if (key.equals("freeofcourtageonly")) {
        mOptions.add(new FlagOption(
            c, c.getString(R.string.free_of_courtage_only), key, false));
      } else if (key.equals("newbuilding")) {
        mOptions.add(new FlagOption(
            c, c.getString(R.string.new_building), key, false));
      } else if (key.equals("ground")) {
        final String[] options = ImmoscoutSearchOptions.GetGroundOptions();
        mOptions.add(new RangeOption(
            c, c.getString(R.string.ground), key, getString(R.string.suffix_area),
            options, true, 10, 0));
      } else if (key.equals("rented")) {
        mOptions.add(new ThreeStateOption(
            c, c.getString(R.string.rented), key, null));
      } else if (key.equals("buildingproject")) {
        mOptions.add(new FlagOption(
            c, c.getString(R.string.building_project), key, false));
      }
      // Restores the state of the option just added; with a null bundle the option keeps its
      // defaults.
      if (!mOptions.isEmpty()) {
        mOptions.get(mOptions.size() - 1).loadState(savedInstanceState);
      }
    }
  }

  /**
   * Clears the form, keeping only the first child of the search layout, then adds one row per
   * option in a fixed order: location, radius, search type, then the type-dependent options.
   */
  private void updateOptionViews(final View viewRoot) {
    final LinearLayout searchLayout =
        (LinearLayout) viewRoot.findViewById(R.id.search_layout);
    searchLayout.removeViews(1, searchLayout.getChildCount() - 1);

    addLocationOptionView(searchLayout, mLocationOption);
    addSliderOptionView(searchLayout, mRadiusOption);
    // A change of search type replaces all type-dependent options with defaults and rebuilds every
    // row, so earlier choices for those options are dropped.
    addSimpleOptionView(searchLayout, mSearchTypeOption,
        new Option.OnValueChangedListener() {
          @Override
          public void onValueChanged(String value) {
            setupOtherOptions(null);
            updateOptionViews(viewRoot);
          }
        });

    for (Option option : mOptions) {
      // The check compares exact classes, so a subclass of these option types falls through to the
      // simple row.
      if (option.getClass() == IntervalOption.class) {
        addSliderOptionView(searchLayout, (IntervalOption) option);
      } else if (option.getClass() == LocationOption.class) {
        addLocationOptionView(searchLayout, (LocationOption) option);
      } else if (option.getClass() == FlagOption.class) {
        addFlagOptionView(searchLayout, (FlagOption) option);
      } else {
        addSimpleOptionView(searchLayout, option);
      }
    }
  }

  /**
   * Produces "?" + type parameter + "&geocoordinates=" + location + ";" + radius, then "&" plus
   * the parameter of each option that restricts the search. The radius cast truncates, so 3.7 is
   * sent as 3.
   */
  private String buildQueryString() {
    final StringBuilder query = new StringBuilder();
    query.append('?');
    query.append(mSearchTypeOption.asQueryParameter());
    query.append("&geocoordinates=");
    query.append(mLocationOption.asQueryParameter());
    query.append(';');
    query.append((int) mRadiusOption.getIntervalValue());

    for (Option option : mOptions) {
      if (option.isRestricting()) {
        query.append('&');
        query.append(option.asQueryParameter());
      }
    }
    return query.toString();
  }

  /**
   * Builds the query, disables the buttons and shows the loading indicator, then runs the search;
   * the result callback re-enables the buttons.
   */
  private void performSearch() {

    final String queryString = buildQueryString();
    final ImmoscoutSearch search = new ImmoscoutSearch(queryString);

    onSearchWillStart();

    search.perform(new ImmoscoutSearch.ResultListener() {
      @Override
      public void onSuccess() {
        // Results go to the host only while the fragment is attached; an empty result shows a
        // short message instead.
        if (search.hasResults()) {
          if (isAdded()) {
            getListener().showSearchResults(search);
          }
        } else if (isAdded()) {
          final Context c = getActivity().getApplicationContext();
          Toast.makeText(c, c.getString(R.string.no_results), Toast.LENGTH_SHORT).show();
        }
        onSearchDidFinish();
      }

      @Override
      public void onError() {
        if (isAdded()) {
          final Context c = getActivity().getApplicationContext();
          Toast.makeText(c, c.getString(R.string.request_error), Toast.LENGTH_SHORT).show();

          onSearchDidFinish();
        }
      }

    });
  }

  /**
   * Disabling both buttons keeps a second search or a reset from starting while a request is
   * running.
   */
  private void onSearchWillStart() {
    mSearchButton.setEnabled(false);
    mResetButton.setEnabled(false);

    if (!isDetached()) {
      getListener().showLoadingIndicator();
    }
  }

  private void onSearchDidFinish() {
    mSearchButton.setEnabled(true);
    mResetButton.setEnabled(true);

    if (isAdded()) {
      getListener().hideLoadingIndicator();
    }
  }

  private void addSimpleOptionView(LinearLayout viewRoot, final Option option) {
    addSimpleOptionView(viewRoot, option, null);
  }

  /**
   * Builds a tappable row showing the option's title and current value; tapping opens the option's
   * editor through the activity's fragment manager. The value listener keeps the row text in step
   * and then forwards the change to the optional extra listener.
   */
  private void addSimpleOptionView(LinearLayout viewRoot, final Option option, final Option.OnValueChangedListener listener) {
    final View optionView = getActivity().getLayoutInflater()
        .inflate(R.layout.search_simple_option, viewRoot, false);
    final TextView titleView = (TextView) optionView.findViewById(R.id.search_option_title);
    final TextView valueView = (TextView) optionView.findViewById(R.id.search_option_value);

    option.setOnValueChangedListener(new Option.OnValueChangedListener() {
      @Override
      public void onValueChanged(String value) {
        valueView.setText(value);
        if (listener != null) {
          listener.onValueChanged(value);
        }
      }
    });

    final FragmentManager fm = getActivity().getSupportFragmentManager();
    optionView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        option.onEdit(fm);
      }
    });

    titleView.setText(option.getTitle());
    valueView.setText(option.getValue());
    viewRoot.addView(optionView);
  }

  /**
   * Builds a checkbox row; the checkbox writes straight into the option, and its starting state
   * comes from the option.
   */
  private void addFlagOptionView(LinearLayout viewRoot, final FlagOption option) {
    final View optionView = getActivity().getLayoutInflater()
        .inflate(R.layout.search_flag_option, viewRoot, false);
    final TextView titleView = (TextView) optionView.findViewById(R.id.search_option_title);
    final CheckBox checkbox = (CheckBox) optionView.findViewById(R.id.search_flag_checkbox);

    // The listener is attached before setChecked, so setting the initial state also writes that
    // same value back into the option.
    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        option.setFlagEnabled(isChecked);
      }
    });

    titleView.setText(option.getTitle());
    checkbox.setChecked(option.isFlagEnabled());
    viewRoot.addView(optionView);
  }

  /**
   * Builds the location row; tapping either the text or the pick button asks the host to toggle
   * location picking on the map, and the button starts in the grey "off" tint.
   */
  private void addLocationOptionView(LinearLayout viewRoot, LocationOption option) {
    final View optionView = getActivity().getLayoutInflater()
        .inflate(R.layout.search_location_option, viewRoot, false);
    final TextView locationView = (TextView) optionView.findViewById(R.id.search_location);
    locationView.setText(option.getValue());
    option.setOnValueChangedListener(new Option.OnValueChangedListener() {
      @Override
      public void onValueChanged(String value) {
        locationView.setText(value);
      }
    });

    mPickLocationButton = (ImageButton) optionView.findViewById(R.id.search_pick_location);
    mPickLocationButton.setColorFilter(Color.argb(255, 128, 128, 128));
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isDetached()) {
          getListener().toggleLocationPicking();
        }
      }
    };
    locationView.setOnClickListener(listener);
    mPickLocationButton.setOnClickListener(listener);
    viewRoot.addView(optionView);
  }

  /**
   * Builds a slider row whose FunctionSeekBar covers the option's minimum to maximum and starts at
   * its current value; each slider move stores the new value in the option and redraws the search
   * region.
   */
  private void addSliderOptionView(LinearLayout viewRoot, final IntervalOption option) {
    final View optionView = getActivity().getLayoutInflater()
        .inflate(R.layout.search_slider_option, viewRoot, false);
    final TextView titleView = (TextView) optionView.findViewById(R.id.search_option_title);
    final TextView valueView = (TextView) optionView.findViewById(R.id.search_option_value);


    option.setOnValueChangedListener(new Option.OnValueChangedListener() {
      @Override
      public void onValueChanged(String value) {
        valueView.setText(value);
      }
    });

    final FunctionSeekBar seekBar = new FunctionSeekBar(
        FunctionSeekBar.MappingFunction.SQUARED,
        option.getMinValue(),
        option.getMaxValue(),
        option.getIntervalValue(),
        getActivity().getBaseContext());

    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final FunctionSeekBar functionSeekBar = (FunctionSeekBar) seekBar;
        option.setIntervalValue(functionSeekBar.getValue());
        updateSearchRegionOnMap();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    // Swap the placeholder view from the layout for the FunctionSeekBar
    final View placeholder = optionView.findViewById(R.id.seekBar);
    final ViewGroup parent = (ViewGroup) placeholder.getParent();
    final int placeholderIndex = parent.indexOfChild(placeholder);
    final ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
    seekBar.setLayoutParams(layoutParams);
    parent.removeView(placeholder);
    parent.addView(seekBar, placeholderIndex);

    titleView.setText(option.getTitle());
    valueView.setText(option.getValue());
    viewRoot.addView(optionView);
  }

  /**
   * Tints the pick button orange while picking is on and grey otherwise; does nothing before a
   * location row has been built.
   */
  public void setLocationPickingEnabled(boolean enabled) {
    if (mPickLocationButton != null) {
      if (enabled) {
        mPickLocationButton.setColorFilter(Color.argb(255, 255, 128, 58));
      } else {
        mPickLocationButton.setColorFilter(Color.argb(255, 128, 128, 128));
      }
    }
  }

  /**
   * Stores the picked point as floats, so coordinate precision is reduced to float, then redraws
   * the search region around it.
   */
  public void setSearchLocation(GeoPoint location) {
    mLocationOption.set((float) location.getLatitude(), (float) location.getLongitude());
    updateSearchRegionOnMap();
  }

  /**
   * Callbacks the hosting activity provides for showing results, the search circle and the loading
   * state, and for switching map location picking.
   */
  public static interface Listener {
    void showSearchResults(ImmoscoutSearch searchResults);

    void showSearchRegion(Location location);

    void showLoadingIndicator();

    void hideLoadingIndicator();

    void toggleLocationPicking();
  }
}
