package de.fenvilin.smartmap.neuberliner.search.options;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.options.view.RangeDialogFragment;

import java.text.DecimalFormatSymbols;

/**
 * Range picked as two indices into mOptions. Only the prepended wildcard, never a real option,
 * leaves an end open.
 */
public class RangeOption extends Option {

    /**
     * Sentinel compared by string, so a real option equal to "wildcard" would be treated as a
     * wildcard.
     */
    private static final String WILDCARD_OPTION = "wildcard";

    protected String[]  mOptions;
    protected Integer   mFromSelection;
    protected Integer   mToSelection;

    public RangeOption(Context context, String title, String queryParameterName, String unit,
                        String[] options, boolean prependWildcardOption, Integer fromSelection, Integer toSelection) {
        super(context, title, queryParameterName, "", unit);

        // With the wildcard prepended, the caller's indices refer to the combined array: 0 is the
        // wildcard and caller option k sits at k+1.
        if(prependWildcardOption) {

            mOptions = new String[options.length + 1];
            mOptions[0] = WILDCARD_OPTION;
            System.arraycopy(options, 0, mOptions, 1, options.length);

        } else {
            mOptions = options;
        }

        mFromSelection = fromSelection;
        mToSelection = toSelection;
        updateValueFromSelection();
    }

    public Integer getFromSelection() { return mFromSelection; }
    /**
     * The setters do not call updateValueFromSelection, so the displayed value and listener are
     * not refreshed.
     */
    public void setFromSelection(Integer fromSelection) { mFromSelection = fromSelection; }
    public Integer getToSelection() { return mToSelection; }
    public void setToSelection(Integer toSelection) { mToSelection = toSelection; }

    private String displayStringForOption(String option) {

        if(option.equals(WILDCARD_OPTION)) {

            return mContext.getString(R.string.any);

        } else {

            // Only the display swaps '.' for the locale separator, e.g. "1.5" shows as "1,5" in a
            // German locale; the query keeps the raw string.
            char separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
            return option.replace('.', separator);
        }
    }

    public String[] getDisplayOptions() {

        String[] displayOptions = new String[mOptions.length];
        for(int i = 0; i < mOptions.length; i += 1) {
            displayOptions[i] = displayStringForOption(mOptions[i]);
        }
        return displayOptions;
    }

    protected void updateValueFromSelection() {

        String unitPostfix = "";
        if(mUnit != null) { unitPostfix = " " + mUnit; }

        if (mOptions[mFromSelection].equals(WILDCARD_OPTION)) {
            if(mOptions[mToSelection].equals(WILDCARD_OPTION)) {
                // from: any, to: any -> no restriction
                setValue(mContext.getString(R.string.no_restriction));
            } else {
                // from: any, to: x -> up to x
                setValue(mContext.getString(R.string.to) + " " + displayStringForOption(mOptions[mToSelection]) + unitPostfix);
            }
        } else {
            if (mOptions[mToSelection].equals(WILDCARD_OPTION)) {
                // from: x, to: any -> at least x
                setValue(mContext.getString(R.string.from) + " " + displayStringForOption(mOptions[mFromSelection]) + unitPostfix);
            } else {
                if(mFromSelection.equals(mToSelection)) {
                    // from: x, to: x -> singular value: x
                    setValue(displayStringForOption(mOptions[mFromSelection]) + unitPostfix);
                } else {
                    // from: x, to: y -> range from x to y
                    setValue(displayStringForOption(mOptions[mFromSelection]) + " - " + displayStringForOption(mOptions[mToSelection]) + unitPostfix);
                }
            }
        }
    }

    @Override
    public boolean isRestricting() {
        // Unboxes both Integers, so a null selection throws.
        return !mOptions[mFromSelection].equals(WILDCARD_OPTION) || !mOptions[mToSelection].equals(WILDCARD_OPTION);
    }

    @Override
    public String asQueryParameter() {
        // Examples with name "x": to only gives "x=-5", from only gives "x=2-", both give "x=2-5",
        // and two wildcards give null, so the parameter is omitted.
        if(mOptions[mFromSelection].equals(WILDCARD_OPTION)) {
            // from is wildcard
            if(mOptions[mToSelection].equals(WILDCARD_OPTION)) {
                // from and to are wildcards --> no restriction basically
                return null;
            } else {
                // from is wildcard but to isn't --> no minimum value to be requested
                return mQueryParameterName + "=-" + mOptions[mToSelection];
            }
        } else {
            // from is a value
            if(mOptions[mToSelection].equals(WILDCARD_OPTION)) {
                // from has value but to is wildcard --> request at least from
                return mQueryParameterName + "=" + mOptions[mFromSelection] + "-";
            } else {
                // from and to have values --> request range
                return mQueryParameterName + "=" + mOptions[mFromSelection] + "-" + mOptions[mToSelection];
            }
        }
    }

    @Override
    public void onEdit(FragmentManager fm) {
        RangeDialogFragment fragment =  new RangeDialogFragment();
        fragment.setTitle(mTitle + (mUnit != null ? " (" + mUnit + ")" : ""));
        fragment.setOption(this);
        fragment.setOnSelectionChangedListener(new RangeDialogFragment.OnSelectionChangedListener() {
            // This gets called when the user selects a new value in the dialog
            @Override
            public void onSelectionChanged(int fromSelection, int toSelection) {

                mFromSelection = fromSelection;
                mToSelection = toSelection;

                // ensure valid range where from <= to
                // wildcard-case is special: means no restriction in this case
                if(fromSelection > toSelection && !mOptions[fromSelection].equals(WILDCARD_OPTION)
                        && !mOptions[toSelection].equals(WILDCARD_OPTION)) {
                    mFromSelection = toSelection;
                    mToSelection = fromSelection;
                }

                // refresh displayed value
                updateValueFromSelection();
            }
        });
        fragment.show(fm, "tag");

    }

    @Override
    public void saveState(Bundle outState) {
        // Keys are prefixed with the query parameter name; loadState must read the same keys.
        outState.putInt(mQueryParameterName + ".fromSelection", mFromSelection);
        outState.putInt(mQueryParameterName + ".toSelection", mToSelection);
    }

    @Override
    public void loadState(Bundle inState) {
        if(inState != null) {
            // Missing keys read as 0, which means both ends are the wildcard.
            mFromSelection = inState.getInt(mQueryParameterName + ".fromSelection");
            mToSelection = inState.getInt(mQueryParameterName + ".toSelection");
            updateValueFromSelection();
        }
    }

}
