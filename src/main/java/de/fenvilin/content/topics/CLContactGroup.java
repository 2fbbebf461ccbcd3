/*
 * Maps one row of contact_groups, which ties a CLContact to a CLTopic and stores a group_name
 * value and two timestamps. CLTopic.getContacts does not read these rows by topic_id directly. It
 * finds them through topic_items rows whose item_id holds this row's Id and whose item_type equals
 * TOPIC_ITEM_TYPE.
 */
package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * @file: CLContactGroup.java
 * @brief Contact group entry within a topic
 */
@Table(name = CLContactGroup.TABLE_NAME)
public class CLContactGroup extends CLModel {

    public static final String TABLE_NAME = "contact_groups";
    /**
     * CLTopic.getContacts quotes this text into its WHERE clause, so it must match the item_type
     * stored in topic_items exactly.
     */
    public static final String TOPIC_ITEM_TYPE = "ContactGroup";

    /**
     * CASCADE means that deleting the referenced topic row, or the contact row below, also deletes
     * this row.
     */
    @Column(name = "topic_id", onDelete = Column.ForeignKeyAction.CASCADE)
    private CLTopic topic;

    @Column(name = "contact_id", onDelete = Column.ForeignKeyAction.CASCADE)
    private CLContact contact;

    @Column(name = "group_name")
    private long group_name;

    @Column(name = "updated_at")
    private long updatedAt;

    @Column(name = "created_at")
    private long createdAt;


    public long getGroup_name() {
        return group_name;
    }

    public void setGroup_name(long group_name) {
        this.group_name = group_name;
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

    public CLContact getContact() {
        return contact;
    }

    public void setContact(CLContact contact) {
        this.contact = contact;
    }

    public CLTopic getTopic() {
        return topic;
    }

    public void setTopic(CLTopic topic) {
        this.topic = topic;
    }
}
