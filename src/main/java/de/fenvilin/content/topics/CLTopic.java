/*
 * Maps a localized topic row and reads its child rows. Sections, contact groups and sub-topics
 * have no column pointing back to the topic. Each is reached through topic_items rows that hold
 * the topic's Id, the child's Id, a type text and a position. The getters for those children join
 * on item_id, filter by item_type and topic_id, and sort by position. Links and POI layers hold a
 * topic_id column themselves, so getMany loads them. getItemType returns ITEM_TYPE for the
 * ICLModel contract.
 */
package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = CLTopic.TABLE_NAME)
public class CLTopic extends CLModel implements ICLModel
{
    public static final String TABLE_NAME = "topics_localized";
    /**
     * Used as the topic column name in topic_items and in the link and POI-layer tables alike.
     */
    public static final String FOREIGN_KEY = "topic_id";

    public static final String PARENT_FOREIGN_KEY = "parent_id";

    /**
     * TOPIC_ITEM_TYPE is the item_type text stored in topic_items, while ITEM_TYPE is what
     * getItemType reports; the two differ, so they cannot replace each other.
     */
    public static final String TOPIC_ITEM_TYPE = "Topic";
    public static final String ITEM_TYPE = "topics";

    @Column(name = "title")
    private String title;

    @Column(name = "description")
    private String description;

    @Column(name = "updated_at")
    private long updatedAt;

    @Column(name = "created_at")
    private long createdAt;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String getItemType() {
        return ITEM_TYPE;
    }

    public List<CLSection> getSections()
    {
        // Only sections_localized.* is selected, so the Id that gets mapped into CLSection comes
        // from sections_localized and not from topic_items. The Id is concatenated into the SQL
        // text; if getId() returns null the clause becomes "topic_id = null", which matches no
        // row.
        return new Select("sections_localized.*").from(CLSection.class)
                .join(CLTopicItem.class).on("sections_localized.Id = " + CLTopicItem.TABLE_NAME + "." + CLTopicItem.ITEM_ID_KEY)
                .where(CLTopicItem.TABLE_NAME + "." + CLTopicItem.ITEM_TYPE_KEY +  " = 'Section'" +
                        " AND " + CLTopicItem.TABLE_NAME + "." + CLTopic.FOREIGN_KEY + " = " + this.getId())
                .orderBy(CLTopicItem.TABLE_NAME + "." + CLTopicItem.POSITION_KEY).execute();
    }

    public List<CLContactGroup> getContacts()
    {
        // Same join as getSections, keyed by CLContactGroup.TOPIC_ITEM_TYPE. Rows come back in
        // topic_items position order: positions 3 and 1 yield the second row first.
        return new Select(CLContactGroup.TABLE_NAME + ".*").from(CLContactGroup.class)
                .join(CLTopicItem.class).on(CLContactGroup.TABLE_NAME + ".Id = " + CLTopicItem.TABLE_NAME + "." + CLTopicItem.ITEM_ID_KEY)
                .where(CLTopicItem.TABLE_NAME + "." + CLTopicItem.ITEM_TYPE_KEY +  " = '" + CLContactGroup.TOPIC_ITEM_TYPE + "'" +
                        " AND " + CLTopicItem.TABLE_NAME + "." + CLTopic.FOREIGN_KEY + " = " + this.getId())
                .orderBy(CLTopicItem.TABLE_NAME + "." + CLTopicItem.POSITION_KEY).execute();
    }

    public boolean hasMap()
    {
        return false;
    }

    public List<CLTopicLink> getLinks()
    {
        // getMany filters by the topic_id column only and adds no ORDER BY, so links are not
        // sorted by position, unlike the joined lists above.
        return getMany(CLTopicLink.class, CLTopic.FOREIGN_KEY);
    }

    public List<CLTopicPoiLayer> getPoiLayers()
    {
        return getMany(CLTopicPoiLayer.class, CLTopic.FOREIGN_KEY);
    }

    public List<CLTopic> getSubTopics()
    {
        // Joins topics_localized back onto itself through topic_items, so a sub-topic is any topic
        // whose Id appears as item_id with item_type 'Topic' under this topic.
        return new Select(CLTopic.TABLE_NAME + ".*").from(CLTopic.class)
                .join(CLTopicItem.class).on(CLTopic.TABLE_NAME + ".Id = " + CLTopicItem.TABLE_NAME + "." + CLTopicItem.ITEM_ID_KEY)
                .where(CLTopicItem.TABLE_NAME + "." + CLTopicItem.ITEM_TYPE_KEY +  " = '" + CLTopic.TOPIC_ITEM_TYPE + "'" +
                        " AND " + CLTopicItem.TABLE_NAME + "." + CLTopic.FOREIGN_KEY + " = " + this.getId())
                .orderBy(CLTopicItem.TABLE_NAME + "." + CLTopicItem.POSITION_KEY).execute();
    }

    public List<CLTopicItem> getOrderedTopicItems()
    {
        // Returns every child kind mixed together in one position order. For example, rows
        // (Section, item 7, position 2) and (Topic, item 9, position 1) yield the Topic entry
        // first. Callers tell the kinds apart with getItemType and getItemId.
        return new Select(CLTopicItem.TABLE_NAME + ".*").from(CLTopicItem.class)
                .where(CLTopicItem.TABLE_NAME + "." + CLTopic.FOREIGN_KEY + " = " + this.getId())
                .orderBy(CLTopicItem.TABLE_NAME + "." + CLTopicItem.POSITION_KEY).execute();
    }

}
