package br.com.telvidor.medprescricao.content.data;

import android.database.Cursor;

import java.util.HashMap;
import java.util.List;

public interface ConteudoLocalRepository {

    /** The content with this id, or null. */
    Content findById(int contentId);

    /** The most viewed contents, at most limit of them, each with its view count. */
    HashMap<Content, Integer> findMostViewedWithViewCount(int limit);

    /** The contents of this category and of its subcategories, by title. */
    List<Content> findByCategoryId(int categoryId);

    /**
     * The contents whose title holds the term, under this parent category unless it is null, by
     * parent category and title; each row with its parent's name (nome_categoria_pai), icon and colour.
     */
    Cursor search(String term, Integer parentCategoryId);
}
