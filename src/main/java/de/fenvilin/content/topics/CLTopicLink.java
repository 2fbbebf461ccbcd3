/*
 * Maps a join row linking a CLTopic to a CLLink, with a position and two timestamps.
 * CLTopic.getLinks loads these rows by topic_id. Both references cascade, so deleting either the
 * topic or the link removes this row.
 */
package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "topic_links")
public class CLTopicLink extends CLModel {

    @Column(name = "topic_id", onDelete = Column.ForeignKeyAction.CASCADE)
    private CLTopic topic;

    @Column(name = "link_id", onDelete = Column.ForeignKeyAction.CASCADE)
    private CLLink link;

    /**
     * Held as text, so any comparison on this column is by characters: "10" sorts before "2".
     */
    @Column(name = "position")
    private String position;

    @Column(name = "updated_at")
    private long updatedAt;

    /**
     * Plain longs, so they read as 0 when never set.
     */
    @Column(name = "created_at")
    private long createdAt;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public CLTopic getTopic() {
        return topic;
    }

    public void setTopic(CLTopic topic) {
        this.topic = topic;
    }

    public CLLink getLink() {
        return link;
    }

    public void setLink(CLLink link) {
        this.link = link;
    }
}
