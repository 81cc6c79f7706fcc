// Stand-in for ActiveAndroid (not served), written from the project's callers: opens the app's
// SQLite database, creates a table for each model class that the manifest's AA_MODELS meta-data
// lists (comma-separated class names), and runs the callers' transactions and raw SQL on it. A new
// database also runs the app's SQL scripts, assets/migrations/<n>.sql in the order of n, as
// ActiveAndroid does: statements end with a ';' at the end of a line, and lines that start with
// "--" are comments.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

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
            if (database.getVersion() == 0) {
                runMigrations(context);
                database.setVersion(1);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException("ActiveAndroid: bad AA_MODELS meta-data", e);
        } catch (IOException e) {
            throw new IllegalStateException("ActiveAndroid: unreadable migration script", e);
        }
    }

    private static void runMigrations(Context context) throws IOException {
        String[] scripts = context.getAssets().list("migrations");
        if (scripts == null) return;
        Arrays.sort(scripts, Comparator.comparingInt(name -> Integer.parseInt(name.replace(".sql", ""))));
        database.beginTransaction();
        try {
            for (String script : scripts) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        context.getAssets().open("migrations/" + script), StandardCharsets.UTF_8))) {
                    StringBuilder statement = new StringBuilder();
                    for (String line; (line = reader.readLine()) != null; ) {
                        if (line.trim().startsWith("--")) continue;
                        statement.append(line).append('\n');
                        if (line.trim().endsWith(";")) {
                            database.execSQL(statement.toString());
                            statement.setLength(0);
                        }
                    }
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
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
