package de.fenvilin.content.favorites;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import de.fenvilin.content.topics.CLModel;

/**
 * Marks an item, found by its id and item type, as a favorite.
 */
@Table(name = "favorites")
public class CLFavorite extends CLModel {

    @Column(name = "item_id")
    private String item_id;

    @Column(name = "item_type")
    private String item_type;

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    /**
     * Null when the item is no favorite.
     */
    public static CLFavorite FromItemIdAndType(String itemId, String itemType) {
        return new Select().from(CLFavorite.class)
                .where("item_id = ? AND item_type = ?", itemId, itemType).executeSingle();
    }
}
