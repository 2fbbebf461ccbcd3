/*
 * Holds a stored link row with title, description and url; the url alone decides whether the link
 * is valid, and getItemType reports the constant links type.
 */
package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import de.fenvilin.content.utils.ParsingUtils;

/**
 * A web link with a title and a description.
 */
@Table(name = CLLink.TABLE_NAME)
public class CLLink extends CLModel implements ICLModel {
    public static final String TABLE_NAME = "links";
    public static final String ITEM_TYPE = "links";

    @Column(name = "title")
    private String title;

    @Column(name = "description")
    private String description;

    @Column(name = "url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A link without url is not valid.
     */
    @Override
    public boolean isValid() {
        // Overrides isValid so that a link whose url ParsingUtils.isEmpty reports as empty counts
        // as invalid, whatever its title and description hold.
        return !ParsingUtils.isEmpty(url);
    }

    @Override
    public String getItemType() {
        return ITEM_TYPE;
    }
}
