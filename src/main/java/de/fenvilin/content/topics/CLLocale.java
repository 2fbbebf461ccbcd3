/*
 * Maps the locales table, whose rows are read by fixed Id. GetDefaultLocale reads the row with Id
 * 1, and GetSelectedLocale reads the row with Id 2.
 */
package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "locales")
public class CLLocale extends CLModel {

    @Column(name = "name")
    private String name = "de";

    public static CLLocale GetDefaultLocale() {
        return new Select().from(CLLocale.class).where("Id = 1").executeSingle();
    }

    public static CLLocale GetSelectedLocale() {
        return new Select().from(CLLocale.class).where("Id = 2").executeSingle();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
