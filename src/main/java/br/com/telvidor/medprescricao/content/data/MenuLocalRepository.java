/*
 * Fetches the home menu items of a set of categories with one parameterized in query.
 */
package br.com.telvidor.medprescricao.content.data;

import android.text.TextUtils;

import com.activeandroid.query.Select;

import java.util.Collections;
import java.util.List;

public class MenuLocalRepository {

    /** The menu items of these categories, in menu order. */
    public List<MenuItem> findMenuItemsByCategories(List<Integer> categoryIds) {
        // One ? per id, so [3, 7] gives "?, ?"; an empty list gives in (), which SQLite accepts
        // and which matches nothing.
        String placeholders = TextUtils.join(", ", Collections.nCopies(categoryIds.size(), "?"));
        return new Select().from(MenuItem.class)
                .where("categoryId in (" + placeholders + ")", categoryIds.toArray())
                .orderBy("ordem")
                .execute();
    }
}
