/*
 * Stores a user record in the ActiveAndroid table "users", holding an origin name and two long
 * timestamps. The origin is kept as the NBOrigin name string; getOrigin converts it through
 * NBOrigin.fromName, so any unrecognised stored name reads as GERMANY. The static getUser and
 * userExists methods query this table.
 */
package de.fenvilin.smartmap.neuberliner.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "users")
public class NBUser extends Model {
    @Column(name = "origin")
    private String origin;

    @Column(name = "updatedAt")
    private long updatedAt;

    @Column(name = "createdAt")
    private long createdAt;

    public String getOriginName() {
        return origin;
    }

    public NBOrigin getOrigin() {
        // If no origin was ever set, the field is null and fromName throws NullPointerException.
        return NBOrigin.fromName(origin);
    }

    public void setOriginName(final String origin) {
        this.origin = origin;
    }

    public void setOrigin(final NBOrigin origin) {
        // Stores the enum's English name, for example "EU", so that getOrigin maps it back to the
        // same constant.
        this.setOriginName(origin.toString());
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(final long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(final long createdAt) {
        this.createdAt = createdAt;
    }

    public static NBUser getUser() {
        // Selects without any filter or ordering; calling userExists first checks that a row is
        // present.
        return new Select().from(NBUser.class).executeSingle();
    }

    public static boolean userExists() {
        // Loads every row only to check whether the list is empty.
        return (!(new Select().from(NBUser.class).execute().isEmpty()));
    }

}
