/*
 * Defines the view and presenter for the feedback list screen: the presenter loads pages and
 * uploads solve statuses, and the view receives the outcomes. The state given to getData is handed
 * back unchanged to showData.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedbacklist;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.FeedbackInfo;

public interface FeedBackListContract {

    interface View extends IBaseView {
        void showData(FeedbackInfo feedbackInfo, int state);

        void showFail();

        void showSolveData(int position, int solveStatus);
    }

    abstract class Presenter extends BasePresenter<FeedBackListContract.View> {
        /**
         * state is not sent to the server; it only tells showData whether the result belongs to a
         * refresh or a load-more.
         */
        public abstract void getData(String userId, int page, int size, int state);

        /**
         * position is not sent either; it is passed back to showSolveData to find the row to
         * update.
         */
        public abstract void uploadSolvedStatus(int position, String id, int solve);
    }
}
