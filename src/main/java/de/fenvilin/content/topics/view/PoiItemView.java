/*
 * Fills one POI row with its name and description. The whole row reports a tap to the fragment
 * listener, which then shows that POI on the map; the favorite button is set up last.
 */
package de.fenvilin.content.topics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvilin.content.IContentFragmentListener;
import de.fenvilin.content.R;
import de.fenvilin.content.topics.CLPoi;
import de.fenvilin.content.utils.ViewUtils;

/**
 * @file PoiItemView.java
 * @brief view for pois in poi section
 */
public class PoiItemView extends CLModelItemView<CLPoi> {

    public PoiItemView(Context context) {
        super(context);
    }

    public PoiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pass false for attachToRoot. With true, the inflater returns viewGroup, and the cast would
     * apply to the parent.
     */
    public static  PoiItemView inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The cast works only if the root of list_item_topic_poi is a PoiItemView.
        return (PoiItemView)
                inflater.inflate(R.layout.list_item_topic_poi, viewGroup, attachToRoot);
    }

    @Override
    protected void initView(final CLPoi poi, final IContentFragmentListener listener, Context ctx) {
        TextView txtItemLabel = (TextView)findViewById(R.id.txt_poi_label);
        txtItemLabel.setText(poi.getName());

        TextView txtItemDescription = (TextView)findViewById(R.id.txt_poi_description);
        ViewUtils.setTextViewWith(poi.getDescription(), txtItemDescription);

        // The whole row is the click target. poi and listener are final so that the anonymous
        // listener can capture them.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShowPoiOnMap(poi);
            }
        });

        // Requires list_item_topic_poi to contain btn_favorite, since both branches of
        // initFavoriteButton look it up.
        initFavoriteButton(poi, this, true);
    }
}
