/*
 * Looks up rows of the local categoria table through ActiveAndroid queries, returning the first
 * match or null.
 */
package br.com.telvidor.medprescricao.content.data;

import com.activeandroid.query.Select;

public class CategoriaDatabase implements CategoriaLocalRepository {

    @Override
    public Category findById(int categoryId) {
        return new Select().from(Category.class).where("id_categoria = ?", categoryId).executeSingle();
    }

    @Override
    public Category findByContentId(int contentId) {
        // A subquery maps the content id to its category id; a content that is not stored yields
        // null.
        return new Select().from(Category.class)
                .where("id_categoria = (select id_categoria from conteudo where id_conteudo = ?)", contentId)
                .executeSingle();
    }

    @Override
    public Category findParentCategoryById(int parentId) {
        // Parents are rows of the same table, so this is a plain id lookup.
        return findById(parentId);
    }
}
