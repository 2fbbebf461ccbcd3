package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A titled HTML text of a topic, in the selected locale (falling back to the default one).
 */
@Table(name = CLSection.TABLE_NAME)
public class CLSection extends CLModel implements ICLModel {
    public static final String TABLE_NAME = "sections_localized";
    public static final String ITEM_TYPE = "sections";

    @Column(name = "title")
    private String title;

    @Column(name = "text")
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getItemType() {
        return ITEM_TYPE;
    }
}
