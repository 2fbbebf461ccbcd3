/*
 * Part of the ActiveAndroid stand-in: what a model class maps to (its table, its @Column fields)
 * and the conversions between fields and SQLite values. A model table that no migration made is
 * created from the annotations the first time the class is used.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> sInfos = new HashMap<>();

    public final String tableName;
    /** Column name (lower case) to field, for fields of a type this stand-in can map. */
    final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                // Fields whose type sqlType does not know, such as enums or byte arrays, are not
                // mapped at all here, so they are neither stored nor loaded, whereas ActiveAndroid
                // stores such types itself or through its type serializers.
                if (column != null && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    columns.put(column.name().toLowerCase(Locale.ROOT), field);
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<?> type) {
        TableInfo info = sInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // The table is made the first time its class is used, and a referenced model's table
            // is made first through the nested call to of; ActiveAndroid creates the tables of all
            // models when the database is created.
            info.createIfMissing();
            sInfos.put(type, info);
        }
        return info;
    }

    static synchronized void clear() {
        sInfos.clear();
    }

    private void createIfMissing() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE name = ?", new String[]{tableName})) {
            if (c.moveToFirst()) {
                return;
            }
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns.values()) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
            if (Model.class.isAssignableFrom(field.getType())) {
                sql.append(" REFERENCES ").append(of(field.getType()).tableName).append("(Id) ON DELETE ")
                        .append(column.onDelete().name().replace('_', ' '));
            }
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    void fill(Model model, Cursor cursor) throws IllegalAccessException {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i).toLowerCase(Locale.ROOT);
            if (name.equals("id")) {
                model.setId(cursor.getLong(i));
                continue;
            }
            Field field = columns.get(name);
            if (field == null) {
                continue;
            }
            Class<?> type = field.getType();
            boolean isNull = cursor.isNull(i);
            if (isNull && type.isPrimitive()) {
                continue;
            }
            Object value;
            if (isNull) {
                value = null;
            } else if (type == String.class) {
                value = cursor.getString(i);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(i);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(i);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(i);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(i) != 0;
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(i);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(i);
            } else {
                value = Model.load(type.asSubclass(Model.class), cursor.getLong(i));
            }
            field.set(model, value);
        }
    }

    ContentValues values(Model model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            Object value = entry.getValue().get(model);
            String column = entry.getKey();
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Model) {
                values.put(column, ((Model) value).getId());
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }
}
