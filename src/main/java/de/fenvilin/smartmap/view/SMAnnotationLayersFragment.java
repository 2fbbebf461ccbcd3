/*
 * Builds the layers pane from the layer manager the host activity supplies: one checkbox row per
 * annotation layer, in the manager's order. Each row shows the layer's title and, when there is
 * one, its icon at a fixed size on the right. Checking or unchecking a row enables or disables
 * that layer right away. Rows are built on each view creation and take the enabled state at that
 * time.
 */
package de.fenvilin.smartmap.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.fenvilin.smartmap.R;
import de.fenvilin.smartmap.annotation.SMAnnotationLayerManager;
import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayer;

/**
 * Lists the map's annotation layers, each with its icon and a switch that shows or hides it.
 */
public class SMAnnotationLayersFragment extends Fragment {
    /**
     * Implemented by the host activity.
     */
    public interface Listener {
        SMAnnotationLayerManager getAnnotationLayerManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup list = (ViewGroup)inflater.inflate(R.layout.sm_fragment_layer_list, container, false);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.sm_layer_icon_size);
        // The host activity must implement Listener, or this cast throws.
        for (final SMAnnotationLayer layer : ((Listener)getActivity()).getAnnotationLayerManager().getAnnotationLayers()) {
            CheckBox row = (CheckBox)inflater.inflate(R.layout.sm_list_item_annotation_layer, list, false);
            row.setText(layer.getTitle());
            if (layer.getLayerIcon() != null) {
                // A new, mutated drawable from the icon's constant state gets its own bounds, so
                // resizing it here leaves the layer's own icon untouched.
                Drawable icon = layer.getLayerIcon().getConstantState().newDrawable(getResources()).mutate();
                icon.setBounds(0, 0, iconSize, iconSize);
                row.setCompoundDrawables(null, null, icon, null);
            }
            // Set before the listener is attached, so showing the current state does not call
            // setEnabled.
            row.setChecked(layer.isEnabled());
            row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The final loop variable ties each row to its own layer.
                    layer.setEnabled(isChecked);
                }
            });
            list.addView(row);
        }
        return list;
    }
}
