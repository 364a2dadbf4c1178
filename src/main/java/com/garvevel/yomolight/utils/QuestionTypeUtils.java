package com.garvevel.yomolight.utils;

/**
 * Names of the feedback question types, by the ids QuestionTypePresenter lists (1 to 5).
 */
public class QuestionTypeUtils {

    public static String getQuestionName(int questionType) {
        switch (questionType) {
            case 1:
                return "账号注册与登录";
            case 2:
                return "设备扫描";
            case 3:
                return "设备控制";
            case 4:
                return "第三方语音";
            default:
                return "其他";
        }
    }
}
