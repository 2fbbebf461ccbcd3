/*
 * Holds a tree of categories, subcategories and option strings, and the path chosen through it.
 * updateValueFromSelection follows the three path indices down the tree and shows the option
 * string as it is, without translation. onEdit puts a NestedCategoryFragment into the side pane on
 * the back stack. When that fragment reports a new path, the option stores it, refreshes its value
 * and pops the stack, returning the pane to what it showed before.
 */
package de.fenvilin.smartmap.neuberliner.search.options;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.options.view.NestedCategoryFragment;

/**
 * Three-level choice: category, subcategory, option. The selection path holds exactly three
 * indices in that order. No asQueryParameter override, so this option adds nothing to the
 * query.
 */
public class NestedCategoryOption extends Option {

    public static class SubCategory {
        public String       name;
        public String[]     options;

        public SubCategory(String name, String[] options) {
            this.name = name;
            this.options = options;
        }
    }

    public static class Category {
        public String         name;
        public SubCategory[]  subCategories;

        public Category(String name, SubCategory[] subCategories) {
            this.name = name;
            this.subCategories = subCategories;
        }
    }

    protected Category[] mCategories = null;
    protected Integer[]  mSelectionPath = null;

    public NestedCategoryOption(Context context, String title, String queryParameterName, String value, Category[] categories, Integer[] selectionPath) {
        super(context, title, queryParameterName, value, null);
        mCategories = categories;
        mSelectionPath = selectionPath;
        // Needs categories and a path of three valid indices already at construction, since the
        // lookup runs here.
        updateValueFromSelection();
    }

    public Category[] getCategories() { return mCategories; }
    public Integer[] getSelectionPath() { return mSelectionPath; }

    protected void updateValueFromSelection() {
        Category cat = mCategories[mSelectionPath[0]];
        NestedCategoryOption.SubCategory subcat = cat.subCategories[mSelectionPath[1]];
        String option = subcat.options[mSelectionPath[2]];
        setValue(option);
    }

    @Override
    public void onEdit(final FragmentManager fm) {
        NestedCategoryFragment fragment = NestedCategoryFragment.newInstance();
        fragment.setTitle(mTitle);
        fragment.setOption(this);
        fragment.setOnSelectionChangedListener(new NestedCategoryFragment.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(Integer[] selectionPath) {

                // The array from the fragment is kept as it is, not copied.
                mSelectionPath = selectionPath;
                updateValueFromSelection();
                fm.popBackStack();
            }
        });
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.mapview_side_pane, fragment);
        // Adding to the back stack is what lets popBackStack in the listener, or the back button,
        // restore the previous pane.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void saveState(Bundle outState) {
        // Each index has its own key, prefixed with the parameter name.
        outState.putInt(mQueryParameterName + ".selectionPath0", mSelectionPath[0]);
        outState.putInt(mQueryParameterName + ".selectionPath1", mSelectionPath[1]);
        outState.putInt(mQueryParameterName + ".selectionPath2", mSelectionPath[2]);
    }

    @Override
    public void loadState(Bundle inState) {
        if(inState != null) {
            // A fresh three-element array is built, and any missing key reads as 0, selecting the
            // first entry at that level.
            mSelectionPath = new Integer[3];
            mSelectionPath[0] = inState.getInt(mQueryParameterName + ".selectionPath0");
            mSelectionPath[1] = inState.getInt(mQueryParameterName + ".selectionPath1");
            mSelectionPath[2] = inState.getInt(mQueryParameterName + ".selectionPath2");
            updateValueFromSelection();
        }
    }

}
