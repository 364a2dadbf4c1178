package com.garvevel.yomolight.mvp.helpfeedback;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

/**
 * @description 帮助与反馈: sends a new feedback and asks whether earlier feedback has new replies.
 */
public interface HelpFeedBackContract {

    interface View extends IBaseView {

        /**
         * The feedback was stored by the server.
         */
        void uploadSuccess();

        /**
         * count is the number of replied feedback entries not yet marked solved or not.
         */
        void showUnread(int count);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void uploadFeedBack(String userId, String description, int questionType,
                                            int equipmentType, String contact);

        public abstract void getUnreadState(String userId);
    }
}
