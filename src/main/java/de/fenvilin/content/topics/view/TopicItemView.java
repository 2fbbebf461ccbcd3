/*
 * Renders a CLTopic as a clickable list row showing its title and a favorite button; tapping the
 * row asks the listener to show that topic by its id.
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
import de.fenvilin.content.topics.CLTopic;

public class TopicItemView extends CLModelItemView<CLTopic> {

    public TopicItemView(Context context) {
        super(context);
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static TopicItemView inflate(
        LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The cast holds only if the root element of list_item_topic is this class.
        return (TopicItemView) inflater.inflate(R.layout.list_item_topic, viewGroup, attachToRoot);
    }

    @Override
    protected void initView(
        final CLTopic topic, final IContentFragmentListener listener, Context ctx) {
        TextView txtItemLabel = (TextView) findViewById(R.id.txt_topic_label);
        txtItemLabel.setText(topic.getTitle());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read from the captured topic when the row is clicked.
                listener.onShowTopic(topic.getId());
            }
        });
        initFavoriteButton(topic, this, true);
    }
}
