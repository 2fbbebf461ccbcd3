/*
 * Holds a stored contact row with text fields for title, name, organization, phone, email, website
 * and note, plus a reference to an optional address row; getItemType reports the constant contacts
 * type so code that handles items by type can tell contacts apart.
 */
package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A contact card: person or office, with its means of contact and an optional address.
 */
@Table(name = "contacts")
public class CLContact extends CLModel implements ICLModel {
    public static final String ITEM_TYPE = "contacts";

    /**
     * Stored as the address row's id in address_id; NO_ACTION asks for no cascade, so deleting an
     * address row does not delete the contacts that point to it.
     */
    @Column(name = "address_id", onDelete = Column.ForeignKeyAction.NO_ACTION)
    private CLAddress address;

    @Column(name = "title")
    private String title;

    @Column(name = "name")
    private String name;

    @Column(name = "organization")
    private String organization;

    @Column(name = "phone")
    private String phone;

    @Column(name = "email")
    private String email;

    @Column(name = "website")
    private String website;

    @Column(name = "note")
    private String note;

    public CLAddress getAddress() {
        return address;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getNote() {
        return note;
    }

    @Override
    public String getItemType() {
        return ITEM_TYPE;
    }
}
