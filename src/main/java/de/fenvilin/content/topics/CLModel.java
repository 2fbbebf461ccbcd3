package de.fenvilin.content.topics;

import com.activeandroid.Model;

/**
 * Base for the models here; isValid returns true unless a subclass overrides it.
 */
public abstract class CLModel extends Model {
    public boolean isValid() {
        return true;
    }
}
