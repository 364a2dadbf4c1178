package com.garvevel.yomolight.bean;

/**
 * A user's synced mesh data, as stored on the server.
 */
public class JsonBean {

    private String jsonStr;

    public String getJsonStr() {
        return jsonStr;
    }
}
