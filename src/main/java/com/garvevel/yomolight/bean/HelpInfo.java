/*
 * Read-only id and question text, both null unless filled by deserialization.
 */
package com.garvevel.yomolight.bean;

/**
 * One help question.
 */
public class HelpInfo {

    private String id;
    private String question;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }
}
