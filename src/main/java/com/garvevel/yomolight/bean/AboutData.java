/*
 * Immutable title and content pair for one list row; both are fixed at construction and may be
 * null.
 */
package com.garvevel.yomolight.bean;

/**
 * One row of the "about us" list.
 */
public class AboutData {

    private String title;
    private String content;

    public AboutData(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
