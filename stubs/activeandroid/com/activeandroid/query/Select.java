/*
 * Stand-in for ActiveAndroid's query builder: SELECT [columns] FROM the model's table, joins,
 * WHERE (values as parameters), ORDER BY; execute maps each row onto the from class.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class Select {
    private final String mColumns;
    private Class<? extends Model> mType;
    private final StringBuilder mJoins = new StringBuilder();
    private String mWhere;
    private String[] mArguments = new String[0];
    private String mOrderBy;

    public Select() {
        this("*");
    }

    public Select(String... columns) {
        mColumns = columns.length == 0 ? "*" : android.text.TextUtils.join(", ", columns);
    }

    /**
     * This returns the same builder, so where and execute are called on the Select itself; in
     * ActiveAndroid, from returns a separate From object that carries those methods.
     */
    public Select from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public Select join(Class<? extends Model> type) {
        mJoins.append(" JOIN ").append(TableInfo.of(type).tableName);
        return this;
    }

    public Select on(String constraint) {
        mJoins.append(" ON ").append(constraint);
        return this;
    }

    public Select where(String clause, Object... arguments) {
        mWhere = clause;
        mArguments = new String[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            mArguments[i] = arguments[i] == null ? null : arguments[i].toString();
        }
        return this;
    }

    public Select orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        StringBuilder sql = new StringBuilder("SELECT ").append(mColumns).append(" FROM ")
                .append(TableInfo.of(mType).tableName).append(mJoins);
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql.toString(), mArguments)) {
            while (cursor.moveToNext()) {
                rows.add((T) Model.fromCursor(mType, cursor));
            }
        }
        return rows;
    }

    /**
     * Runs the whole query and keeps only the first row, whereas ActiveAndroid's executeSingle
     * adds LIMIT 1 to the SQL.
     */
    public <T extends Model> T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
