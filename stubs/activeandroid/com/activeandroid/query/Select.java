// Stand-in for ActiveAndroid (not served), written from the project's callers: a query that reads
// model rows, as in Select().from(X::class.java).where(...).orderBy(...).execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
