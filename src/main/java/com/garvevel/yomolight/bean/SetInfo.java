/*
 * Immutable name and second-text pair for one settings row; the version field holds whatever
 * string the caller passes.
 */
package com.garvevel.yomolight.bean;

/**
 * One row of the settings list.
 */
public class SetInfo {

    private String name;
    private String version;

    public SetInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
