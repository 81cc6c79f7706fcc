package br.com.telvidor.medprescricao.content.data;

public interface CategoriaLocalRepository {

    /** The category with this id, or null. */
    Category findById(int categoryId);

    /** The category that the content with this id belongs to, or null. */
    Category findByContentId(int contentId);

    /** The parent category with this id (a category's parentId), or null. */
    Category findParentCategoryById(int parentId);
}
