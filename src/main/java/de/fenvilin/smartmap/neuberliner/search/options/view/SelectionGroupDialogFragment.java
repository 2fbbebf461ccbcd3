/*
 * Shows a SelectionGroup as a dialog of checkbox rows (multiple choice) or radio button rows and
 * reports taps by item index. The caller sets the title, option and listener before the view is
 * built. onCreateView then makes one row per item and keeps each row's button in a list whose
 * positions match item indices. A tap calls the listener with the index and then re-reads every
 * button's checked state from the option, so the dialog shows what the option holds rather than
 * what the tap toggled.
 */
package de.fenvilin.smartmap.neuberliner.search.options.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.options.Option;
import de.fenvilin.smartmap.neuberliner.search.options.SelectionGroup;

import java.util.ArrayList;
import java.util.List;

public class SelectionGroupDialogFragment extends DialogFragment {

    private String mTitle = null;
    private SelectionGroup mOption = null;
    private OnSelectionChangedListener mListener = null;
    /**
     * Buttons in item order, filled by onCreateView and read by updateCompoundButtons; list
     * position b is item b.
     */
    private List<CompoundButton> mCheckboxesAndRadiobuttons = null;

    public interface OnSelectionChangedListener{
        void onSelectionChanged(Integer item);
    }

    public SelectionGroupDialogFragment(){
        // Retaining the instance keeps the title, option and listener across configuration
        // changes, since they are set through setters rather than fragment arguments.
        setRetainInstance(true);
        mCheckboxesAndRadiobuttons = new ArrayList<>();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SelectionGroupDialogFragment.
     */
    public static SelectionGroupDialogFragment newInstance() {
        return new SelectionGroupDialogFragment();
    }

    public void setTitle(String title){
        mTitle = title;
    }

    public void setOption(SelectionGroup option){
        mOption = option;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener){
        mListener = listener;
    }

    /**
     * With no listener set, the fragment itself never changes the option, so the resync that
     * follows a tap sets the button back.
     */
    private void onSelectionChanged(int item){
        if (mListener != null){
            mListener.onSelectionChanged(item);
        }
    }

    private void updateCompoundButtons(){
        // Indices line up because onCreateView adds one button per item in item order.
        for (int b = 0; b < mCheckboxesAndRadiobuttons.size(); b++){
            CompoundButton button = mCheckboxesAndRadiobuttons.get(b);
            button.setChecked(mOption.isItemSelected(b));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater  inflater,  ViewGroup  container,  Bundle savedInstanceState){

        Context context = getActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.dialog_selection_group,container,false);
        // A missing title is shown as an empty title.
        getDialog().setTitle(mTitle != null ? mTitle : "");

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.selection_items_layout);

        // the instance is retained, so buttons of a previous view must not stay in the list
        mCheckboxesAndRadiobuttons.clear();

        // mOption must be set before the view is built, because it is read here without a null
        // check.
        for (int i = 0; i < mOption.getNumItems(); i++){
            // Rows are inflated against the layout only for its layout params; they are attached
            // later by addView.
            View sectionItem = inflater.inflate(mOption.isMultipleChoice() ? R.layout.list_item_checkbox : R.layout.list_item_radiobutton, layout, false);
            TextView titleView = (TextView) sectionItem.findViewById(R.id.title);
            String localizedOptionName = Option.DisplayString(mOption.getItem(i), context);
            titleView.setText(localizedOptionName);

            CompoundButton checkboxOrRadiobutton = ((CompoundButton) sectionItem.findViewById(R.id.enabled));
            checkboxOrRadiobutton.setChecked(mOption.isItemSelected(i));
            mCheckboxesAndRadiobuttons.add(checkboxOrRadiobutton);

            // A final copy of the loop index, so each click listener reports its own row.
            final int itemIndex = i;
            View.OnClickListener ocl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectionChanged(itemIndex);
                    updateCompoundButtons();
                }
            };
            // The same listener sits on the row, the title and the button, so a tap anywhere in
            // the row counts as one selection of this item.
            sectionItem.setOnClickListener(ocl);
            titleView.setOnClickListener(ocl);
            checkboxOrRadiobutton.setOnClickListener(ocl);


            layout.addView(sectionItem);
        }

        Button okButton = (Button) v.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionGroupDialogFragment.this.dismiss();
            }
        });


        return v;
    }
}
