/*
 * Builds a dialog from a CategoryOption: a section header for each category, followed by one
 * radio-button row per option. The buttons are not in a RadioGroup, so onSelectionChanged keeps
 * them exclusive by hand. It checks only the clicked (category, option) pair, unchecks every other
 * button, and then forwards the pair to the listener. setOption must be called before the view is
 * created, because onCreateView reads mOption.
 */
package de.fenvilin.smartmap.neuberliner.search.options.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.options.CategoryOption;
import de.fenvilin.smartmap.neuberliner.search.options.Option;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog to select one option from a hierarchy of categories.
 *
 */
public class CategoryDialogFragment extends DialogFragment {
    /**
     * Title, option and listener are set through setters after newInstance and before show, not
     * through fragment arguments.
     */
    private String mTitle = null;
    private CategoryOption mOption = null;
    private OnSelectionChangedListener mListener = null;
    // For each category, store a flat array of the option radio buttons
    private List<List<WeakReference<RadioButton>>> buttonsByCategory;

    public CategoryDialogFragment() {
        // Empty constructor required for DialogFragment
        setRetainInstance(true);
    }

    public static CategoryDialogFragment newInstance()
    {
        return new CategoryDialogFragment();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setOption(CategoryOption option){
        mOption = option;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener l) {
        this.mListener = l;
    }

    public interface OnSelectionChangedListener
    {
        public void onSelectionChanged(Integer category, Integer option);
    }

    private void onSelectionChanged(int category, int option)
    {
        // Example: clicking category 1, option 2 leaves only the third button of the second list
        // checked and unchecks all others; buttons whose references are cleared are skipped.
        for (int i = 0; i < this.buttonsByCategory.size(); i++) {
            // j counts the position within one category's list, which matches the optionIndex
            // captured when that button was created.
            int j = 0;
            for (WeakReference<RadioButton> btn : this.buttonsByCategory.get(i)) {
                if (i == category && j == option) {
                    if (btn.get() != null)
                        btn.get().setChecked(true);
                } else {
                    if (btn.get() != null)
                        btn.get().setChecked(false);
                }
                j++;
            }
        }
        // The listener is notified even when the clicked option was already selected.
        if(mListener != null)
            mListener.onSelectionChanged(category, option);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Rebuilt on every onCreateView, so the stored buttons always belong to the current view
        // hierarchy.
        this.buttonsByCategory = new ArrayList<>(mOption.getCategories().length);
        // The application context is used only to localize category and option names through
        // DisplayString.
        Context context = getActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.fragment_categories, container, false);

        // A null title shows as an empty title.
        getDialog().setTitle(mTitle != null ? mTitle : "");

        LinearLayout category_layout = (LinearLayout) v.findViewById(R.id.category_layout);

        for (int c = 0; c < mOption.getCategories().length; c++) {
            CategoryOption.Category category = mOption.getCategories()[c];

            ArrayList<WeakReference<RadioButton>> buttons
                    = new ArrayList<>(category.options.length);

            View section_header = inflater.inflate(R.layout.list_item_section_header, category_layout, false);
            String localizedCatName = Option.DisplayString(category.name, context);

            ((TextView) section_header.findViewById(R.id.title)).setText(localizedCatName);
            category_layout.addView(section_header);

            for (int o = 0; o < category.options.length; o++) {
                View category_entry = inflater.inflate(R.layout.list_item_radiobutton, category_layout, false);
                TextView v_option_title = (TextView) category_entry.findViewById(R.id.title);
                RadioButton v_option_selected = (RadioButton) category_entry.findViewById(R.id.enabled);

                // Buttons are added in option order, so a button's position in the list equals its
                // option index o.
                buttons.add(new WeakReference<>(v_option_selected));

                // Final copies of the loop counters let each listener report its own category and
                // option.
                final int categoryIndex = c;
                final int optionIndex = o;

                final View.OnClickListener ocl = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectionChanged(categoryIndex, optionIndex);
                    }
                };

                String localizedOptionName = Option.DisplayString(category.options[o], context);
                v_option_title.setText(localizedOptionName);
                // At most one button starts checked: the one at the CategoryOption's selected
                // category and option indices.
                v_option_selected.setChecked(mOption.getSelectedCategoryIndex() == c && mOption.getSelectedOptionIndex() == o);

                // Taps on the label, on the radio button or on the row all select the same option.
                v_option_title.setOnClickListener(ocl);
                v_option_selected.setOnClickListener(ocl);
                category_entry.setOnClickListener(ocl);

                category_layout.addView(category_entry);
            }
            this.buttonsByCategory.add(buttons);
        }

        Button buttonOk = (Button) v.findViewById(R.id.ok_button);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the dialog; each click has already been reported to the listener.
                dismiss();
            }
        });

        return v;
    }
}
