/*
 * Builds a radio group with one button per base-map title from the host activity's
 * SMMapLayerManager, checks the active one, and makes the chosen base map active when the check
 * changes. Row ids are layer index plus one, so the setup and the listener must keep that offset
 * in step.
 */
package de.fenvilin.smartmap.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.fenvilin.smartmap.R;
import de.fenvilin.smartmap.tiles.SMMapLayerManager;

import java.util.List;

/**
 * Lists the base maps; choosing one shows it.
 */
public class SMMapLayersFragment extends Fragment {
    /**
     * Implemented by the host activity.
     */
    public interface Listener {
        SMMapLayerManager getMapLayerManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement Listener, or this cast throws ClassCastException.
        final SMMapLayerManager manager = ((Listener)getActivity()).getMapLayerManager();
        RadioGroup group = (RadioGroup)inflater.inflate(R.layout.sm_fragment_map_layer_list, container, false);
        List<String> titles = manager.getMapLayerTitles();
        for (int i = 0; i < titles.size(); i++) {
            RadioButton row = (RadioButton)inflater.inflate(R.layout.sm_list_item_map_layer, group, false);
            // The row's id is its base map's index plus one (0 is no id for a RadioGroup).
            row.setId(i + 1);
            row.setText(titles.get(i));
            group.addView(row);
        }
        // Checked before the listener is set, so the initial check does not call
        // setActiveMapLayer; active layer 2 checks id 3.
        group.check(manager.getActiveMapLayer() + 1);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Undoes the offset: id 3 makes base map 2 active.
                manager.setActiveMapLayer(checkedId - 1);
            }
        });
        return group;
    }
}
