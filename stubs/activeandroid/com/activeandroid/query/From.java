// Stand-in for ActiveAndroid (not served), written from the project's callers: the table part of a
// Select or Delete, with its where clause (values bound as parameters) and order.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final TableInfo table;
    private final boolean delete;
    private String where;
    private String[] args;
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.table = TableInfo.of(type);
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) this.args[i] = String.valueOf(args[i]);
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** The matching rows; a Delete removes them and returns an empty list. */
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (delete) {
            db.delete(table.getName(), where, args);
            return new ArrayList<>();
        }
        return query(db, null);
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = query(ActiveAndroid.getDatabase(), "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> query(SQLiteDatabase db, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(table.getName(), null, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) rows.add(table.<T>fromCursor(cursor));
        }
        return rows;
    }
}
