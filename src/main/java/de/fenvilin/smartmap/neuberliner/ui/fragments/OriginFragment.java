/*
 * Shows three origin buttons and stores the chosen origin on the app's user record. Each click
 * sets the origin, saves the user, then tells the hosting activity through Listener, so the origin
 * is persisted before the activity reacts.
 */
package de.fenvilin.smartmap.neuberliner.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.models.NBOrigin;
import de.fenvilin.smartmap.neuberliner.models.NBUser;

/**
 * {@link Fragment} showing a selection of the available origins
 *
 */
public class OriginFragment extends Fragment
{
    private static final String TAG = "OriginFragment";

    /**
     * Listener interface for actions on this page
     */
    public interface Listener {
        /**
         * This method should be implemented to do actions after the user has selected his origin
         */
        public void onOriginChosen();
    }

    /**
     * Yields null, after logging, if the hosting activity does not implement Listener; the click
     * handlers call the result directly.
     */
    protected Listener getListener()
    {
        Listener l = null;
        if (getActivity() instanceof Listener) {
            l = (Listener) getActivity();
        } else {
            Log.e(TAG, "Activity showing OriginFragment does not implement OriginFragment.Listener!");
        }
        return l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_origin, container, false);
        final Button btnGermany = (Button) rootView.findViewById(R.id.btn_germany);
        final Button btnEurope = (Button) rootView.findViewById(R.id.btn_europe);
        final Button btnOther = (Button) rootView.findViewById(R.id.btn_other);
        // Reuses the stored user when one exists. Otherwise it creates a new one, which is first
        // persisted by the save in a click handler.
        NBUser user;
        if (NBUser.userExists()) {
            user = NBUser.getUser();
        } else {
            user = new NBUser();
        }
        // A final copy is needed so the anonymous click listeners can capture it, and all three
        // listeners share this same user object.
        final NBUser currentUser = user;
        btnGermany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save runs before onOriginChosen, so the activity already sees the stored origin.
                currentUser.setOrigin(NBOrigin.GERMANY);
                currentUser.save();
                getListener().onOriginChosen();
            }
        });
        btnEurope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUser.setOrigin(NBOrigin.EU);
                currentUser.save();
                getListener().onOriginChosen();
            }
        });
        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUser.setOrigin(NBOrigin.Other);
                currentUser.save();
                getListener().onOriginChosen();
            }
        });
        return rootView;
    }
}
