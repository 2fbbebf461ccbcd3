/*
 * Fills one topic link row: an underlined title, a description set by ViewUtils, a click that
 * opens the link's URL when the link is valid, and the favorite button.
 */
package de.fenvilin.content.topics.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvilin.content.IContentFragmentListener;
import de.fenvilin.content.R;
import de.fenvilin.content.topics.CLLink;
import de.fenvilin.content.utils.ViewUtils;

/**
 * @file: LinkItemView.java
 * @brief: view for links in topic link section
 */
public class LinkItemView extends CLModelItemView<CLLink> {
    public LinkItemView(Context context) {
        super(context);
    }

    public LinkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pass false for attachToRoot. With true, the inflater returns viewGroup, not the new row.
     */
    public static LinkItemView inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The cast works only if the root of list_item_topic_link is a LinkItemView.
        return (LinkItemView)
                inflater.inflate(R.layout.list_item_topic_link, viewGroup, attachToRoot);
    }

    @Override
    protected void initView(CLLink link, IContentFragmentListener listener, Context ctx) {
        TextView txtItemLabel = (TextView)findViewById(R.id.txt_link_label);
        // Sets the paint flags to exactly UNDERLINE_TEXT_FLAG, replacing whatever flags the
        // TextView had before.
        txtItemLabel.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtItemLabel.setText(link.getTitle());

        TextView txtItemDescription = (TextView)findViewById(R.id.txt_link_description);
        ViewUtils.setTextViewWith(link.getDescription(), txtItemDescription);

        // An invalid link gets no click listener, so tapping the row does nothing, though the
        // favorite button below is still set up.
        if(link.isValid()) {
            this.setOnClickListener(new LinkClickListener(link.getUrl(), ctx));
        }

        initFavoriteButton(link, this, true);
    }
}
