/*
 * Defines the round trip for the share screen. The presenter builds a JSON snapshot and returns it
 * through showJson, then uploads it and reports the result through showUploadSuccess or
 * showUploadFail.
 */
package com.garvevel.yomolight.mvp.zxing.qrcode;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface ShareContract {

    interface View extends IBaseView {
        void showJson(String json);
        void showUploadSuccess();
        void showUploadFail();
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * Builds the snapshot and delivers it to the view through showJson instead of returning
         * it.
         */
        public abstract void makeJsonData();
        /**
         * Sends json for userId and ends in exactly one of the view's two upload callbacks.
         */
        public abstract void UploadJson(String userId,String json);
    }
}
