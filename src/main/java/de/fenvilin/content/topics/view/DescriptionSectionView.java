/*
 * Builds the header section for a topic: it shows the title in a TextView and the description in a
 * WebView, then sets up the favorite button.
 */
package de.fenvilin.content.topics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.TextView;

import de.fenvilin.content.IContentFragmentListener;
import de.fenvilin.content.R;
import de.fenvilin.content.topics.CLTopic;
import de.fenvilin.content.utils.ViewUtils;

/**
 * @file DescriptionSectionView.java
 * @brief description section between title and section list
 */
public class DescriptionSectionView extends CLModelItemView<CLTopic> {

    public DescriptionSectionView(Context context) {
        super(context);
    }

    public DescriptionSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(CLTopic topic, IContentFragmentListener listener, Context ctx) {
        TextView tvTitle = (TextView)findViewById(R.id.txt_title_label);
        tvTitle.setText(topic.getTitle());

        WebView wvDescription = (WebView)findViewById(R.id.txt_topic_description);

        // Applied only when setWebViewVideoClient was called before initialize; otherwise the
        // WebView keeps the client it already had.
        if(webViewVideoClient != null) {
            wvDescription.setWebViewClient(webViewVideoClient);
        }

        String description = topic.getDescription();
        // The description goes into a WebView through ViewUtils rather than into a TextView.
        ViewUtils.setTextWebViewWith(description, wvDescription);

        // Add Favorite Functionalities
        initFavoriteButton(topic, this, true);
    }
}
