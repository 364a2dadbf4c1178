package com.garvevel.yomolight.bean;

/**
 * One voice assistant of the voice services list.
 */
public class VoiceServiceInfo {

    private String name;

    public VoiceServiceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
