/*
 * Holds one ordered link from a topic to a child row. itemId and itemType identify the child, and
 * position sets its place in CLTopic's sorted queries.
 */
package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * TOPIC ITEM RELATION
 *
 * Links a topic to its ordered sub entities (sections, topics, contact groups)
 *
 */
@Table(name = "topic_items")
public class CLTopicItem extends CLModel implements ICLModel
{
    public static final String TABLE_NAME = "topic_items";

    public static final String ITEM_TYPE_KEY = "item_type";
    public static final String POSITION_KEY = "position";
    public static final String ITEM_ID_KEY = "item_id";

    /**
     * NO_ACTION, unlike the CASCADE columns in the other link tables, so these rows are not
     * deleted along with their topic.
     */
    @Column(name = "topic_id", onDelete = Column.ForeignKeyAction.NO_ACTION)
    private CLTopic topic;

    /**
     * A boxed Long, so it reads as null when the column is empty. CLTopic's joins compare it with
     * the child table's Id.
     */
    @Column(name = ITEM_ID_KEY)
    private Long itemId;


    @Column(name = ITEM_TYPE_KEY)
    private String itemType;

    @Column(name = POSITION_KEY)
    private int position;

    /**
     * Returns the per-row text such as 'Section' or 'Topic', not a class constant as CLTopic does.
     */
    @Override
    public String getItemType()
    {
        return itemType;
    }

    public Long getItemId()
    {
        return itemId;
    }
}
