/*
 * Holds the contact fields with no setters or constructor arguments, so each field stays null
 * unless it is filled reflectively, as by a JSON mapper.
 */
package com.garvevel.yomolight.bean;

/**
 * The "about us" contacts from the server.
 */
public class AboutInfo {

    private String email;
    private String weibo;
    private String weixin;
    private String phone;
    private String afterSale;

    public String getEmail() {
        return email;
    }

    public String getWeibo() {
        return weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getPhone() {
        return phone;
    }

    public String getAfterSale() {
        return afterSale;
    }
}
