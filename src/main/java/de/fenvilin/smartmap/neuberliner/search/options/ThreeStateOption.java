/*
 * Holds a yes/no/don't-care search restriction as a nullable Boolean. Editing builds a temporary
 * single-choice SelectionGroup with the entries dont_care, yes and no at indices 0, 1 and 2. A
 * pick in that group maps back to null, true or false and refreshes the display value. Saving
 * stores nothing for null, so loadState reads a missing key as "no restriction".
 */
package de.fenvilin.smartmap.neuberliner.search.options;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.options.view.SelectionGroupDialogFragment;

public class ThreeStateOption extends Option {

	/**
	 * true = yes, false = no, null = no restriction.
	 */
	protected Boolean mEnabled;

	public ThreeStateOption(Context context, String title, String queryParameterName, Boolean enabled) {
		super(context, title, queryParameterName, "", null);
		mEnabled = enabled;
		updateDisplayValue();
	}

	public Boolean isEnabled() {
		return mEnabled;
	}

	/**
	 * Does not refresh the display value; onEdit calls updateDisplayValue right after.
	 */
	public void setEnabled(Boolean enabled) {
		mEnabled = enabled;
	}

	protected void updateDisplayValue() {
		if (mEnabled != null) {
			setValue(mEnabled ? mContext.getString(R.string.yes) : mContext.getString(R.string.no));
		} else {
			setValue(mContext.getString(R.string.dont_care));
		}
	}

	@Override
	public boolean isRestricting() {
		return mEnabled != null;
	}

	@Override
	public String asQueryParameter() {
		// Example: name "wifi" with mEnabled true gives "wifi=true".
		return mQueryParameterName + "=" + (mEnabled ? "true" : "false");
	}

	@Override
	public void onEdit(FragmentManager fm) {
		// Maps the current state to a preselected index: null gives 0, true gives 1, false gives
		// 2, matching the order of the three strings.
		final SelectionGroup threeStateOptionGroup = new SelectionGroup(mContext, mTitle, mQueryParameterName, new String[] { mContext.getString(R.string.dont_care),
				mContext.getString(R.string.yes), mContext.getString(R.string.no) }, SelectionGroup.SINGLE_CHOICE, mEnabled == null ? 0 : (mEnabled ? 1 : 2));

		SelectionGroupDialogFragment fragment = SelectionGroupDialogFragment.newInstance();
		fragment.setTitle(mTitle);
		fragment.setOption(threeStateOptionGroup);
		fragment.setOnSelectionChangedListener(new SelectionGroupDialogFragment.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(Integer which) {
				threeStateOptionGroup.selectItem(which);
				// which is the index in threeStateOptionGroup
				switch (which) {
				case 0:
					setEnabled(null);
					break;
				case 1:
					setEnabled(true);
					break;
				case 2:
					setEnabled(false);
					break;
				default:
					break;
				}
				updateDisplayValue();
			}
		});
		fragment.show(fm, "tag");

	}

	@Override
	public void saveState(Bundle outState) {
		// The key is left out when mEnabled is null, and that absence is what loadState reads back
		// as null.
		if(mEnabled != null) {
			outState.putBoolean(mQueryParameterName + ".enabled", mEnabled);
		}
	}

	@Override
	public void loadState(Bundle inState) {
		// A null Bundle leaves both mEnabled and the display value untouched.
		if(inState != null) {
			if(inState.containsKey(mQueryParameterName + ".enabled")) {
				mEnabled = inState.getBoolean(mQueryParameterName + ".enabled");
			} else {
				mEnabled = null;
			}
			updateDisplayValue();
		}
	}

}
