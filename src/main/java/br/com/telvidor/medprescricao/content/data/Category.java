/*
 * Maps a row of the categoria table, which Gson fills from JSON keys equal to the column names and
 * ActiveAndroid reads back. Being Serializable lets a Category travel inside a Content put into an
 * intent extra.
 */
package br.com.telvidor.medprescricao.content.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category of the local database. A parent category is a row of the same table, named by
 * parentId.
 */
@Table(name = "categoria", id = "_id")
public class Category extends Model implements Serializable {

    @Expose
    @SerializedName("id_categoria")
    @Column(name = "id_categoria")
    private Integer categoryId;

    /**
     * The id of another categoria row; ConteudoDatabase joins on it to find a content's parent
     * category and to list the contents of subcategories.
     */
    @Expose
    @SerializedName("id_categoria_pai")
    @Column(name = "id_categoria_pai")
    private Integer parentId;

    @Expose
    @SerializedName("nome")
    @Column(name = "nome")
    private String name;

    /**
     * Colour kept as text; the search query returns it as cor.
     */
    @Expose
    @SerializedName("cor")
    @Column(name = "cor")
    private String colorString;

    /**
     * Icon kept as encoded text; the search query returns it as icone.
     */
    @Expose
    @SerializedName("icone")
    @Column(name = "icone")
    private String listIcon;

    public Integer getCategoryId() {
        return categoryId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getColorString() {
        return colorString;
    }

    public String getListIcon() {
        return listIcon;
    }
}
