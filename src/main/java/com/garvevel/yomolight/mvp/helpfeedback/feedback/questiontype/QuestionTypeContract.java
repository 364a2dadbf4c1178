/*
 * Pairs the question-type screen's view, which receives the list through showData, with an
 * abstract presenter bound to that view whose getData must provide it.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedback.questiontype;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.QuestionTypeInfo;

import java.util.List;

public interface QuestionTypeContract {
    interface View extends IBaseView{
        void showData(List<QuestionTypeInfo> list);
    }

    abstract class Presenter extends BasePresenter<View>{
        public abstract void getData();
    }
}
