package com.garvevel.yomolight.bean;

/**
 * One cell of the "mine" menu grid.
 */
public class MineMenuInfo {

    private int icon;
    private String name;

    public MineMenuInfo(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
