/*
 * Immutable preset value: an icon int, a display name, and the brightness and colour values to
 * apply, all fixed at construction with no range checks.
 */
package com.garvevel.yomolight.bean;

/**
 * A preset of the lamp: its brightness and colour temperature.
 */
public class PatternInfo {

    private int icon;
    private String name;
    private int brightness;
    private int color;

    public PatternInfo(int icon, String name, int brightness, int color) {
        this.icon = icon;
        this.name = name;
        this.brightness = brightness;
        this.color = color;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getColor() {
        return color;
    }
}
