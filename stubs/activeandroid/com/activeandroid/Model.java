// Stand-in for ActiveAndroid (not served), written from the project's callers: the base of a table
// row. The row id lives in the table's id column; the @Column fields are the other columns.
package com.activeandroid;

public abstract class Model {
    private Long rowId;

    public final Long getId() {
        return rowId;
    }

    final void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    /** Inserts the row the first time, updates it afterwards; returns the row id. */
    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        if (rowId == null) {
            rowId = ActiveAndroid.getDatabase().insertOrThrow(table.name, null, table.toValues(this));
        } else {
            ActiveAndroid.getDatabase().update(table.name, table.toValues(this), table.idName + " = ?",
                    new String[]{rowId.toString()});
        }
        return rowId;
    }

    public final void delete() {
        TableInfo table = TableInfo.of(getClass());
        ActiveAndroid.getDatabase().delete(table.name, table.idName + " = ?", new String[]{String.valueOf(rowId)});
        rowId = null;
    }
}
