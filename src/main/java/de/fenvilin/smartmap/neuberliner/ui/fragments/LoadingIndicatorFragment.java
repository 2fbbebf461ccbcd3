package de.fenvilin.smartmap.neuberliner.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvilin.smartmap.neuberliner.R;

/**
 * A spinning progress indicator laid over the side pane while a search request runs.
 */
public class LoadingIndicatorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading_indicator, container, false);
    }
}
