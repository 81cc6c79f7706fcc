/*
 * Maps a home-screen section row. Gson reads Portuguese JSON keys while some columns use English
 * names, so a key and its column can differ, as with nome and name.
 */
package br.com.telvidor.medprescricao.content.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A section of the home screen; its items are the MenuItem rows with the same id_menu.
 */
@Table(name = "menu", id = "_id")
public class Menu extends Model {

    /**
     * MenuItem rows carry this value in their id_menu column.
     */
    @Expose
    @SerializedName("id_menu")
    @Column(name = "id_menu")
    private int menuId;

    @Expose
    @SerializedName("ordem")
    @Column(name = "ordem")
    private int order;

    @Expose
    @SerializedName("nome")
    @Column(name = "name")
    private String name;

    @Expose
    @SerializedName("publicado")
    @Column(name = "published")
    private boolean published;

    /**
     * Colour text from the JSON cor key, stored in the color column.
     */
    @Expose
    @SerializedName("cor")
    @Column(name = "color")
    private String color;

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public boolean isPublished() {
        return published;
    }

    public String getColor() {
        return color;
    }
}
