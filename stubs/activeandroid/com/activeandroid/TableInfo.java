// Stand-in for ActiveAndroid (not served), written from the project's callers: a model class's
// table, read from its @Table and @Column annotations, and the mapping between rows and objects.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    final String name;
    final String idName;
    private final Class<?> type;
    private final List<Field> columns = new ArrayList<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        this.type = type;
        name = table.name();
        idName = table.id();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<?> type) {
        TableInfo table = TABLES.get(type);
        if (table == null) {
            table = new TableInfo(type);
            TABLES.put(type, table);
        }
        return table;
    }

    public String getName() {
        return name;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (" + idName
                + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns) {
            Class<?> t = field.getType();
            // Every type but String becomes INTEGER here; ActiveAndroid maps float and double to
            // REAL and byte arrays to BLOB.
            String sqlType = t == String.class ? "TEXT" : "INTEGER";
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType);
        }
        return sql.append(')').toString();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns) {
                Object value = field.get(model);
                String column = columnName(field);
                // Only Boolean, Integer and String values are handled; ActiveAndroid's save also
                // writes Long, Float, Double, enums and Model references.
                if (value == null) values.putNull(column);
                else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else if (value instanceof Integer) values.put(column, (Integer) value);
                else values.put(column, (String) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T fromCursor(Cursor cursor) {
        try {
            // A new object per row; ActiveAndroid first looks the row up in its entity cache and
            // reuses a cached object.
            T model = (T) type.getDeclaredConstructor().newInstance();
            model.setRowId(cursor.getLong(cursor.getColumnIndexOrThrow(idName)));
            for (Field field : columns) {
                int i = cursor.getColumnIndexOrThrow(columnName(field));
                Class<?> t = field.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) field.set(model, null);
                } else if (t == String.class) {
                    field.set(model, cursor.getString(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getInt(i) != 0);
                } else {
                    field.set(model, cursor.getInt(i));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }
}
