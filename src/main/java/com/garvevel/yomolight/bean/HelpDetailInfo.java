package com.garvevel.yomolight.bean;

/**
 * The answer to one help question.
 */
public class HelpDetailInfo {

    private String answer;

    public String getAnswer() {
        return answer;
    }
}
