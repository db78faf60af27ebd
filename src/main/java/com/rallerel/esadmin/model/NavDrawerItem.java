/*
 * Holds one navigation drawer entry as an int icon value and a title; the icon reads 0 until set.
 */
package com.rallerel.esadmin.model;

public class NavDrawerItem {
    private int menuIcon;
    private String title;

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
