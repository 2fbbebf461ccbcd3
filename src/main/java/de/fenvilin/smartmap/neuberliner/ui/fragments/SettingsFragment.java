/*
 * Shows a spinner for changing the stored user origin. The adapter lists every origin in the
 * dropdown, but the closed spinner always renders the user's saved origin. Selecting an item saves
 * it to the user, then refreshes the adapter so the closed view is redrawn. The spinner is
 * preselected from the saved origin before the selection listener is attached.
 */
package de.fenvilin.smartmap.neuberliner.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.models.NBOrigin;
import de.fenvilin.smartmap.neuberliner.models.NBUser;

import java.util.List;

/**
 * {@link Fragment} showing the user settings
 *
 */
public class SettingsFragment extends Fragment
{
	private static final String TAG = "SettingsFragment";

    private Spinner mSpinner;
    private OriginArrayAdapter mAdapter;

	public SettingsFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
	{
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.title_settings);
		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        mSpinner = (Spinner) rootView.findViewById(R.id.spinner_origin);
        // The adapter is built with the application context, while its view methods inflate
        // through the activity's layout inflater.
        mAdapter = new OriginArrayAdapter(getActivity().getApplicationContext(),
                android.R.layout.simple_spinner_dropdown_item, NBOrigin.allOrigins());
        mSpinner.setAdapter(mAdapter);
        mSpinner.setSelection(getSelectedIndex());
        // The listener is attached through the spinner's message queue, after setSelection above,
        // so the preselection is not handled as a user choice and saved again.
        mSpinner.post(new Runnable()
        {
            @Override
            public void run()
            {
                mSpinner.setOnItemSelectedListener(mAdapter);
            }
        });
		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        // getView reads the saved user rather than the item, so this refresh shows the current
        // saved origin each time the fragment resumes.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the saved origin name back to its position in allOrigins. With no saved user, the first
     * entry, index 0, is selected.
     */
    private int getSelectedIndex()
    {
        NBUser user = NBUser.getUser();
        int i = 0;
        if (user != null) {
            NBOrigin origin = NBOrigin.fromName(user.getOriginName());
            i = NBOrigin.allOrigins().indexOf(origin);
        }
        return i;
    }

    private class OriginArrayAdapter extends ArrayAdapter<NBOrigin> implements AdapterView.OnItemSelectedListener {
        public OriginArrayAdapter(Context context, int resource, List<NBOrigin> objects) {
            super(context, resource, objects);
        }

        /**
         * Ignores position: the closed spinner shows the saved user's origin name and flag. When
         * no user exists it shows the inflated layout unchanged.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.spinner_settings_view, parent, false);
            }
            NBUser user = NBUser.getUser();
            if (user != null) {
                TextView txtSettingsValue = (TextView) convertView.findViewById(R.id.txt_setting_value);
                txtSettingsValue.setText(user.getOrigin().getLocalizedName(getContext()));
                NBOrigin origin = NBOrigin.fromName(user.getOriginName());
                ImageView imgFlag = (ImageView) convertView.findViewById(R.id.img_flag);
                imgFlag.setImageDrawable(getResources().getDrawable(origin.getFlagResourceId()));
            }
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.spinner_settings_dropdown_item, parent, false);
            }
            // Unlike getView, each dropdown row shows its own item's localized name and flag.
            NBOrigin item = getItem(position);
            TextView txtSettingsValue = (TextView) convertView.findViewById(R.id.txt_setting_value);
            txtSettingsValue.setText(item.getLocalizedName(getContext()));
            ImageView imgFlag = (ImageView) convertView.findViewById(R.id.img_flag);
            imgFlag.setImageDrawable(getResources().getDrawable(item.getFlagResourceId()));
            return convertView;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // Does nothing when no user exists, so picking an origin here never creates a user.
            // Otherwise the origin is saved, and notifyDataSetChanged redraws the closed view from
            // the updated user.
            NBUser user = NBUser.getUser();
            if (user != null) {
                user.setOrigin(getItem(position));
                user.save();
                this.notifyDataSetChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
            Log.d(TAG, "nothing selected");
        }
    }
}
