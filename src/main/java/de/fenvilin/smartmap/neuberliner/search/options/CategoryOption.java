/*
 * Single choice of one option inside one category, turned into a search parameter. The two indices
 * pick mCategories[category].options[option]. updateValueFromSelection shows that option
 * translated through Option.DisplayString, while asQueryParameter sends the raw option key.
 * Selections come from the dialog opened by onEdit or from a restored Bundle, and both paths end
 * in updateValueFromSelection, so the value listener is told.
 */
package de.fenvilin.smartmap.neuberliner.search.options;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import de.fenvilin.smartmap.neuberliner.search.options.view.CategoryDialogFragment;

public class CategoryOption extends Option {

    public static class Category {
        public String       name;
        public String[]     options;

        public Category(String name, String[] options) {
            this.name = name;
            this.options = options;
        }
    }

    protected Category[] mCategories = null;
    protected Integer    mSelectedCategory = null;
    protected Integer    mSelectedOption = null;

    /**
     * Both indices must be non-null and in range before construction ends, because
     * updateValueFromSelection unboxes and indexes them at once.
     */
    public CategoryOption(Context context, String title, String queryParameterName, String value, Category[] categories, Integer selectedCategory, Integer selectedOption) {
        super(context, title, queryParameterName, value, null);
        mCategories = categories;
        mSelectedCategory = selectedCategory;
        mSelectedOption = selectedOption;
        updateValueFromSelection();
    }

    public Category[] getCategories() { return mCategories; }
    public Integer getSelectedCategoryIndex() { return mSelectedCategory; }
    public Integer getSelectedOptionIndex() { return mSelectedOption; }
    public Category getSelectedCategory() { return mCategories[mSelectedCategory]; }
    public String getSelectedOption() {
        return getSelectedCategory().options[mSelectedOption];
    }


    protected void updateValueFromSelection() {

        setValue(Option.DisplayString(getSelectedOption(),mContext));

    }

    @Override
    public String asQueryParameter() {
        // For example, name "type" and option key "cafe" give "type=cafe", whatever the translated
        // display text is.
        return mQueryParameterName + "=" + getSelectedOption();
    }

    @Override
    public void onEdit(FragmentManager fm) {

        CategoryDialogFragment fragment =  CategoryDialogFragment.newInstance();
        fragment.setTitle(mTitle);
        fragment.setOption(this);
        fragment.setOnSelectionChangedListener(new CategoryDialogFragment.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(Integer selectedCategory, Integer selectedOption) {

                // Both indices are stored before the value is rebuilt, so the rebuilt value reads
                // the new pair.
                mSelectedCategory = selectedCategory;
                mSelectedOption = selectedOption;
                updateValueFromSelection();

            }
        });
        fragment.show(fm, "tag");

    }

    @Override
    public void saveState(Bundle outState) {
        // Keys are prefixed with the parameter name so several options can share one Bundle,
        // provided their names differ.
        outState.putInt(mQueryParameterName + ".selectedCategory", mSelectedCategory);
        outState.putInt(mQueryParameterName + ".selectedOption", mSelectedOption);
    }

    @Override
    public void loadState(Bundle inState) {
        if(inState != null) {
            // A missing key reads as 0, which selects the first category and its first option.
            mSelectedCategory = inState.getInt(mQueryParameterName + ".selectedCategory");
            mSelectedOption = inState.getInt(mQueryParameterName + ".selectedOption");
            updateValueFromSelection();
        }
    }

}
