/*
 * Maps a home button row that links a section (id_menu) to the category it opens (categoryId),
 * with its order, visibility, user type, colour and three icons kept as text. Its fields carry no
 * Gson annotations, so it has no JSON mapping of its own, and the icon setters let code replace
 * the stored icon text.
 */
package br.com.telvidor.medprescricao.content.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A parent category button of a home section (Menu). The icons are encoded images, kept as text.
 */
@Table(name = "menu_item", id = "_id")
public class MenuItem extends Model {

    /**
     * Column names here are mostly English, unlike those of the other tables, so raw SQL must use
     * these exact names.
     */
    @Column(name = "menuItemId")
    private int menuItemId;

    @Column(name = "id_menu")
    private int menuId;

    /**
     * MenuLocalRepository sorts by this column.
     */
    @Column(name = "ordem")
    private int order;

    @Column(name = "name")
    private String name;

    @Column(name = "published")
    private boolean published;

    /**
     * Boxed, so an unset value reads as null rather than 0; Content treats user type 1 as paid
     * content.
     */
    @Column(name = "userTypeId")
    private Integer userTypeId;

    /**
     * The column that MenuLocalRepository filters on.
     */
    @Column(name = "categoryId")
    private int categoryId;

    @Column(name = "color")
    private String color;

    /**
     * Encoded image text; decoding it is left to the reader of the row.
     */
    @Column(name = "icon_on")
    private String icon_on;

    @Column(name = "icon_off")
    private String icon_off;

    @Column(name = "icon_padlock")
    private String icon_padlock;

    public int getMenuItemId() {
        return menuItemId;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public boolean isPublished() {
        return published;
    }

    public Integer getUserTypeId() {
        return userTypeId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getColor() {
        return color;
    }

    public String getIcon_on() {
        return icon_on;
    }

    public void setIcon_on(String icon_on) {
        this.icon_on = icon_on;
    }

    public String getIcon_off() {
        return icon_off;
    }

    public void setIcon_off(String icon_off) {
        this.icon_off = icon_off;
    }

    public String getIcon_padlock() {
        return icon_padlock;
    }

    public void setIcon_padlock(String icon_padlock) {
        this.icon_padlock = icon_padlock;
    }
}
