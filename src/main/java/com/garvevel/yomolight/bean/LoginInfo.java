package com.garvevel.yomolight.bean;

/**
 * The user returned by the login and register endpoints. phone is null while no phone is bound;
 * status 0 means the account is usable.
 */
public class LoginInfo {

    private String token;
    private String id;
    private String avatar;
    private String name;
    private String username;
    private String phone;
    private int status;

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }
}
