/*
 * Inflates the sidebar layout and puts the annotation-layer list and the base-map list into its
 * two containers as child fragments.
 */
package de.fenvilin.smartmap.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvilin.smartmap.R;

/**
 * The layers pane: the annotation layers to switch on and off, then the base maps.
 */
public class SMMapSidebarFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sm_fragment_sidebar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on first creation: after recreation the child fragment manager restores both
        // children itself, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.sidebar_annotation_layers, new SMAnnotationLayersFragment())
                    .add(R.id.sidebar_map_layers, new SMMapLayersFragment())
                    .commit();
        }
    }
}
