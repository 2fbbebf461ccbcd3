/*
 * Edits a RangeOption through two spinners. Both are filled from the option's display strings and
 * preselected from its from and to indices, with null starting at 0. Every spinner change writes
 * the new position into the RangeOption first. It then reports both current indices to the
 * listener, so the listener always sees the pair after the update.
 */
package de.fenvilin.smartmap.neuberliner.search.options.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.options.RangeOption;

/**
 * Dialog for selecting a from/to range.
 */
public class RangeDialogFragment extends DialogFragment {
    private String mTitle = null;
    private RangeOption mOption = null;
    /**
     * Receives every change at once; nothing waits for the OK button.
     */
    private OnSelectionChangedListener mListener = null;

    /**
     * Retaining the instance keeps the setter-supplied title, option and listener across activity
     * recreation.
     */
    public RangeDialogFragment() {
        // Empty constructor required for DialogFragment
        setRetainInstance(true);
    }

    public static RangeDialogFragment newInstance()
    {
        return new RangeDialogFragment();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setOption(RangeOption option){
        mOption = option;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener l) {
        this.mListener = l;
    }

    public interface OnSelectionChangedListener
    {
        public void onSelectionChanged(int fromSelected, int toSelected);
    }

    /**
     * Reads both values back from mOption so the listener gets the full pair; for example, moving
     * the from spinner to 2 while to is 5 reports (2, 5).
     */
    private void onSelectionChanged()
    {
        if(mListener != null)
            mListener.onSelectionChanged(mOption.getFromSelection(), mOption.getToSelection());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_range, container);

        // A null title shows as an empty title.
        getDialog().setTitle(mTitle != null ? mTitle : "");

        ArrayAdapter<String> fromOptionsAdapter = new ArrayAdapter<>(getActivity(), R.layout.search_spinner_item, mOption.getDisplayOptions());
        Spinner sp_from = (Spinner) v.findViewById(R.id.range_from_spinner);
        sp_from.setAdapter(fromOptionsAdapter);
        // A null from selection starts the spinner at the first entry.
        sp_from.setSelection(mOption.getFromSelection() != null ? mOption.getFromSelection() : 0);
        sp_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The option is updated before the listener is told, so onSelectionChanged reads
                // the new value.
                mOption.setFromSelection(position);
                onSelectionChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Losing the selection resets from to index 0 and still notifies the listener.
                mOption.setFromSelection(0);
                onSelectionChanged();
            }
        });

        // A separate adapter per spinner, built from the same display strings, so both spinners
        // offer the same positions.
        ArrayAdapter<String> toOptionsAdapter = new ArrayAdapter<>(getActivity(), R.layout.search_spinner_item, mOption.getDisplayOptions());
        Spinner sp_to = (Spinner) v.findViewById(R.id.range_to_spinner);
        sp_to.setAdapter(toOptionsAdapter);
        // A null to selection starts the spinner at the first entry.
        sp_to.setSelection(mOption.getToSelection() != null ? mOption.getToSelection() : 0);
        sp_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mOption.setToSelection(position);
                onSelectionChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Losing the selection resets to to index 0 and still notifies the listener.
                mOption.setToSelection(0);
                onSelectionChanged();
            }
        });

        Button buttonOk = (Button) v.findViewById(R.id.ok_button);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the dialog; the option already holds the chosen range.
                dismiss();
            }
        });

        return v;
    }
}
