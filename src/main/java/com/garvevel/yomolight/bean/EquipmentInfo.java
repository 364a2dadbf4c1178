package com.garvevel.yomolight.bean;

/**
 * A device type of the feedback form. The pickers return it as JSON, so the field names are part of that result.
 */
public class EquipmentInfo {

    private String name;
    private int id;

    public EquipmentInfo(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
