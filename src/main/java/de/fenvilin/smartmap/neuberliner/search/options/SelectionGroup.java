/*
 * Models a search option whose value is one or more chosen entries from a fixed list of item
 * strings, held as a list of indices into that array. Single-choice mode replaces the selection on
 * each pick and multiple-choice mode toggles the picked index. Each change rebuilds the display
 * value through setValue. The query parameter joins the raw item strings with commas. Editing
 * opens a SelectionGroupDialogFragment whose callback routes picks into selectItem. The selection
 * is saved and restored in a Bundle under a key derived from the query parameter name.
 */
package de.fenvilin.smartmap.neuberliner.search.options;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.options.view.SelectionGroupDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectionGroup extends Option {
	/**
	 * Pass these as the multipleChoice constructor argument: false gives replace-on-pick, true
	 * gives toggle-on-pick.
	 */
	public static final boolean SINGLE_CHOICE = false;
	public static final boolean MULTIPLE_CHOICE = true;

	protected String[] mItems;
	/**
	 * Indices into mItems in the order they were picked; that order carries through to the display
	 * string and the query parameter.
	 */
	protected List<Integer> mSelectedItems = new ArrayList<Integer>();
	protected boolean mMultipleChoice;

	public SelectionGroup(Context context, String title, String queryParameterName, String[] items, boolean multipleChoice, Integer selection) {
		// The empty value passed here is replaced by updateDisplayValue at the end of the
		// constructor.
		super(context, title, queryParameterName, "", null);

		mItems = items;
		mMultipleChoice = multipleChoice;
		// A null selection starts with nothing chosen, which displays as no restriction; for
		// example, 0 starts with item 0 chosen.
		if(selection != null) {
			mSelectedItems.add(selection);
		}
		updateDisplayValue();
	}

	public boolean isMultipleChoice() {
		return mMultipleChoice;
	}
	
	public String getItem(int i) {
		return mItems[i];
	}

	public int getNumItems() {
		return mItems.length;
	}

	/**
	 * Example: items {"a","b","c"} with selection [2,0] shows the DisplayString of "c", a comma,
	 * then the DisplayString of "a"; an empty selection shows the no_restriction string.
	 */
	protected void updateDisplayValue() {
		if (!mSelectedItems.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Integer i : mSelectedItems) {
				if (sb.length() > 0) {
					sb.append(',');

				}
				sb.append(DisplayString(mItems[i], mContext));
			}
			setValue(sb.toString());
		} else {
			setValue(mContext.getString(R.string.no_restriction));
		}
	}

	public boolean isItemSelected(Integer which) {
		return mSelectedItems.contains(which);
	}

	public void selectItem(Integer which) {
		if (mMultipleChoice) {
			// Toggle the item in multiple-choice mode
			if (mSelectedItems.contains(which)) {
				// Because which is an Integer, this calls List.remove(Object), which removes the
				// matching index value rather than the element at that position.
				mSelectedItems.remove(which);
			} else {
				mSelectedItems.add(which);
			}
		} else {
			// Use this item as the sole selection (must select at least one item in non-multiple-choice mode) 
			mSelectedItems.clear();
			// After any pick in single-choice mode the list holds exactly one index.
			mSelectedItems.add(which);
		}
		updateDisplayValue();
	}

	@Override
	public void onEdit(FragmentManager fm) {
		SelectionGroupDialogFragment fragment = SelectionGroupDialogFragment.newInstance();
		fragment.setTitle(mTitle);
		fragment.setOption(this);
		fragment.setOnSelectionChangedListener(new SelectionGroupDialogFragment.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(Integer which) {
				selectItem(which);
				updateDisplayValue();
			}
		});
		fragment.show(fm, "tag");
	}

	@Override
	public boolean isRestricting() {
		// True once at least one index is chosen.
		return !mSelectedItems.isEmpty();
	}

	@Override
	public String asQueryParameter() {
		StringBuilder parameter = new StringBuilder();
		// Example: name "type", items {"x","y"} and selection [1,0] give "type=y,x"; the raw item
		// strings are used here, not DisplayString; an empty selection gives "type=".
		parameter.append(mQueryParameterName).append('=');
		for (int i = 0; i < mSelectedItems.size(); i++) {
			parameter.append(mItems[mSelectedItems.get(i)]);
			if (i + 1 < mSelectedItems.size())
				parameter.append(',');
		}
		return parameter.toString();
	}

	@Override
	public void saveState(Bundle outState) {
		// With name "type" the key is "type.selectedItems", which loadState must read back under
		// the same key.
		outState.putIntegerArrayList(mQueryParameterName + ".selectedItems", (ArrayList<Integer>)mSelectedItems);
	}

	@Override
	public void loadState(Bundle inState) {
		if(inState != null) {
			// Replaces the whole list with the one stored in the Bundle, then refreshes the
			// display value.
			mSelectedItems = inState.getIntegerArrayList(mQueryParameterName + ".selectedItems");
		}
		updateDisplayValue();
	}
}
