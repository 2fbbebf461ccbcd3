/*
 * Renders one CLSection as a list row with a title label, an HTML body in a WebView, two dividers
 * and a favorite button, all filled by initView from the given section. Calling setPreview before
 * initView runs cuts the body to a fixed number of characters.
 */
package de.fenvilin.content.topics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.fenvilin.content.IContentFragmentListener;
import de.fenvilin.content.R;
import de.fenvilin.content.topics.CLSection;
import de.fenvilin.content.utils.ViewUtils;

public class SectionItemView extends CLModelItemView<CLSection> {
    /**
     * Only setPreview changes this, and it only ever sets it to true.
     */
    boolean isPreview = false;
    int previewLength = 0;

    public SectionItemView(Context context) {
        super(context);
    }

    public SectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static SectionItemView inflate(
        LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The cast holds only if the root element of list_item_topic_section is this class; any
        // other root throws ClassCastException.
        return (SectionItemView) inflater
            .inflate(R.layout.list_item_topic_section, viewGroup, attachToRoot);
    }

    public void setPreview(int previewLength) {
        this.previewLength = previewLength;
        this.isPreview = true;
    }

    @Override
    protected void initView(CLSection section, IContentFragmentListener listener, Context ctx) {
        final TextView txtItemLabel = (TextView) findViewById(R.id.txt_item_label);
        final View divider = findViewById(R.id.section_header_divider);
        final View dividerTop = findViewById(R.id.divider_view);

        ViewUtils.setTextViewWith(section.getTitle(), txtItemLabel);

        WebView wvItemDescription = (WebView) findViewById(R.id.txt_item_description);
        // Without a client set, the WebView keeps its default client.
        if (webViewVideoClient != null) {
            wvItemDescription.setWebViewClient(webViewVideoClient);
        }

        String text = section.getText();
        // The dividers show only for non-empty text; INVISIBLE still keeps their space in the
        // layout.
        if (text != null && text.length() != 0) {
            divider.setVisibility(View.VISIBLE);
            dividerTop.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
            dividerTop.setVisibility(View.INVISIBLE);
        }

        // The cut counts raw characters of the HTML, so markup counts toward the limit: with
        // previewLength 100, a 250-character text keeps its first 100 characters and an
        // 80-character text stays whole.
        if (isPreview && text != null && text.length() > previewLength) {
            text = text.substring(0, previewLength);
        }

        // Null or empty text hides the WebView here.
        ViewUtils.setTextWebViewWith(text, wvItemDescription);

        initFavoriteButton(section, this, true);
    }
}
