// Stand-in for ActiveAndroid (not served), written from the project's callers: opens the app's
// SQLite database, creates a table for each model class that the manifest's AA_MODELS meta-data
// lists (comma-separated class names), and runs the callers' transactions and raw SQL on it.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "activeandroid.db";
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        try {
            String models = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("AA_MODELS");
            database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            for (String model : models.split(",")) {
                database.execSQL(TableInfo.of(Class.forName(model.trim())).createSql());
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException("ActiveAndroid: bad AA_MODELS meta-data", e);
        }
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }

    public static void execSQL(String sql) {
        database.execSQL(sql);
    }
}
