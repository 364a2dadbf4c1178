/*
 * Builds the fixed list of five question types with codes 1 to 5 in order and hands it straight to
 * the attached view. The call is synchronous and goes through getView, so a view must be attached
 * first. The codes must stay in step with list order, because the activity uses code minus one as
 * the row index.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedback.questiontype;

import android.content.Context;

import com.garvevel.yomolight.bean.QuestionTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class QuestionTypePresenter extends QuestionTypeContract.Presenter{
    private Context context;
    public QuestionTypePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getData() {
        List<QuestionTypeInfo> list = new ArrayList<>();
        list.add(new QuestionTypeInfo("账号注册与登录",1));
        list.add(new QuestionTypeInfo("设备扫描",2));
        list.add(new QuestionTypeInfo("设备控制",3));
        list.add(new QuestionTypeInfo("第三方语音",4));
        list.add(new QuestionTypeInfo("其他",5));
        getView().showData(list);
    }
}
