/*
 * Shows a NestedCategoryOption as a row of category buttons, with the sub-category sections and
 * option rows of the active tab below. updateSubCategoryViews removes and re-inflates those rows
 * on every tab switch and every option click. Check marks come from mOption.getSelectionPath(). A
 * clicked option therefore appears checked only if the listener has already stored the new path in
 * the option before the redraw.
 */
package de.fenvilin.smartmap.neuberliner.search.options.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.options.NestedCategoryOption;

/**
 * Shows one category tab at a time and rebuilds that tab's sub-categories and options on each tab
 * switch and each choice. Selections are reported as a [category, subCategory, option] index path.
 */
public class NestedCategoryFragment extends Fragment {
	/**
	 * Kept so that updateSubCategoryViews, which runs later from click listeners, can find the
	 * subcategory layout.
	 */
	private View mRootView = null;
	private String mTitle = null;
	private NestedCategoryOption mOption = null;
	
	/** Index of the currently selected category tab */
	private int mSelectedCategoryTab = 0;

	private OnSelectionChangedListener mListener = null;

	public NestedCategoryFragment() {
		// Required empty public constructor
		setRetainInstance(true);
	}

	public static NestedCategoryFragment newInstance() {
		return new NestedCategoryFragment();
	}

	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setOption(NestedCategoryOption option) {
		mOption = option;
	}
	
	public void setOnSelectionChangedListener(OnSelectionChangedListener l) {
		this.mListener = l;
	}

	public interface OnSelectionChangedListener {
		public void onSelectionChanged(Integer[] selection);
	}

	private void onSelectionChanged(int category, int subCategory, int option) {
		if (mListener != null) {
			// Example: tab 1, sub-category 0, option 3 are reported as [1, 0, 3].
			mListener.onSelectionChanged(new Integer[] { category, subCategory, option });
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.fragment_nested_categories, container, false);

		LinearLayout cat_layout = (LinearLayout) mRootView.findViewById(R.id.category_layout);

		for (int c = 0; c < mOption.getCategories().length; c++) {
			final int categoryIndex = c;
			NestedCategoryOption.Category category = mOption.getCategories()[c];

			// One button per category, created in code; categoryIndex ties each button to its tab.
			Button categoryButton = new Button(getActivity());
			categoryButton.setText(category.name);
			categoryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching tabs only changes which sub-categories are shown; it does not
					// report a selection.
					mSelectedCategoryTab = categoryIndex;
					updateSubCategoryViews();
				}
			});
			cat_layout.addView(categoryButton);

		}
		// The first build shows tab 0, or the retained tab when the fragment was kept.
		updateSubCategoryViews();

		return mRootView;
	}

	/**
	 * Rebuilds the subcategory views of the selected category tab in the subcategory LinearLayout of the fragment.
	 */
	private void updateSubCategoryViews() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		LinearLayout subcat_layout = (LinearLayout) mRootView.findViewById(R.id.subcategory_layout);
		// Clearing first stops repeated rebuilds from stacking rows.
		subcat_layout.removeAllViews();

		NestedCategoryOption.Category category = mOption.getCategories()[mSelectedCategoryTab];
		// The path is read once per rebuild and is expected to hold category, sub-category and
		// option at positions 0, 1 and 2.
		Integer selectionPath[] = mOption.getSelectionPath();

		for (int s = 0; s < category.subCategories.length; s++) {
			final int subCategoryIndex = s;
			NestedCategoryOption.SubCategory subCategory = category.subCategories[s];

			View v = inflater.inflate(R.layout.list_item_section_header, subcat_layout, false);
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(subCategory.name);
			subcat_layout.addView(v);

			for (int o = 0; o < subCategory.options.length; o++) {
				final int optionIndex = o;
				View category_entry = inflater.inflate(R.layout.list_item_radiobutton, subcat_layout, false);

				// On click listener whose effect doesn't depend on any particular widget.
				final View.OnClickListener ocl = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mSelectedCategoryTab still equals the tab these rows were built for,
						// because every tab switch rebuilds the rows.
						onSelectionChanged(mSelectedCategoryTab, subCategoryIndex, optionIndex);
						// Redraws so the check marks follow the path as it is now stored in the
						// option.
						updateSubCategoryViews();
					}
				};

				TextView v_option_title = (TextView) category_entry.findViewById(R.id.title);
				v_option_title.setText(subCategory.options[o]);
				RadioButton v_option_selected = (RadioButton) category_entry.findViewById(R.id.enabled);
				// Example: with path [0, 1, 2], only option 2 of sub-category 1 is checked, and
				// only while tab 0 is shown; on other tabs nothing is checked.
				v_option_selected.setChecked((selectionPath[0] == mSelectedCategoryTab) && (selectionPath[1] == subCategoryIndex) && selectionPath[2] == optionIndex);

				v_option_title.setOnClickListener(ocl);
				v_option_selected.setOnClickListener(ocl);
				category_entry.setOnClickListener(ocl);

				subcat_layout.addView(category_entry);
			}
		}
	}

}
