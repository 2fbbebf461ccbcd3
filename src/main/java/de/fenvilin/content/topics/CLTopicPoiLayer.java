/*
 * Maps a join row linking a CLTopic to a CLPoiLayer, with two timestamps and no position.
 * CLTopic.getPoiLayers loads these rows by topic_id. Both references cascade, so deleting the
 * topic or the layer removes this row.
 */
package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "topic_poi_layers")
public class CLTopicPoiLayer extends CLModel {

    @Column(name = "topic_id", onDelete = Column.ForeignKeyAction.CASCADE)
    private CLTopic topic;

    /**
     * Deleting the POI layer row removes this link as well.
     */
    @Column(name = "poi_layer_id", onDelete = Column.ForeignKeyAction.CASCADE)
    private CLPoiLayer poiLayer;

    @Column(name = "updated_at")
    private long updatedAt;

    @Column(name = "created_at")
    private long createdAt;

    public CLTopic getTopic() {
        return topic;
    }

    public void setTopic(CLTopic topic) {
        this.topic = topic;
    }

    public CLPoiLayer getPoiLayer() {
        return poiLayer;
    }

    public void setPoiLayer(CLPoiLayer poiLayer) {
        this.poiLayer = poiLayer;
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
}
