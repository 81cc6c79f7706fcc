package br.com.telvidor.medprescricao.content.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A section of the home screen; its items are the MenuItem rows with the same id_menu.
 */
@Table(name = "menu", id = "_id")
public class Menu extends Model {

    @Column(name = "id_menu")
    private int menuId;

    @Column(name = "ordem")
    private int order;

    @Column(name = "name")
    private String name;

    @Column(name = "published")
    private boolean published;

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
