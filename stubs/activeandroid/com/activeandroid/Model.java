/*
 * Stand-in for ActiveAndroid's Model: a row of the table its @Table names, with its @Column fields
 * and the row id in the column Id.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {
    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts the row, or updates it when it has an id. */
    public final void save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        try {
            if (mId == null) {
                mId = db.insertOrThrow(info.tableName, null, info.values(this));
            } else {
                db.update(info.tableName, info.values(this), "Id = ?", new String[]{mId.toString()});
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).tableName, "Id = ?", new String[]{String.valueOf(mId)});
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where(TableInfo.of(type).tableName + ".Id = ?", id).executeSingle();
    }

    /** The rows of type whose column foreignKey points at this row. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(TableInfo.of(type).tableName + "." + foreignKey + " = ?", getId()).execute();
    }

    /** Maps the current row of a cursor onto a new instance of type. */
    public static <T extends Model> T fromCursor(Class<T> type, android.database.Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            TableInfo.of(type).fill(model, cursor);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot map a row onto " + type.getName(), e);
        }
    }
}
