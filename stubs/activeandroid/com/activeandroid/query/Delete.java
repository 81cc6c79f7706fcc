// Stand-in for ActiveAndroid (not served), written from the project's callers: a query that deletes
// model rows, as in Delete().from(X::class.java).execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
