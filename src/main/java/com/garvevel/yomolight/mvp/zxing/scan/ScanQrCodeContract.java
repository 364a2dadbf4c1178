/*
 * Declares the scan screen's view callbacks and the presenter's three steps: download the shared
 * JSON by file name, import it, then upload it.
 */
package com.garvevel.yomolight.mvp.zxing.scan;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.JsonBean;

/**
 * Description:  扫描界面
 */

public interface ScanQrCodeContract {
    interface View extends IBaseView {
        void showData(JsonBean jsonBean);

        void showFail();

        void showImportSuccess(String jsonstr);

        void showImportFail();

        void showSyncResult();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void downLoadJsonData(String fileName);

        public abstract void importJson(String jsonStr);

        /**
         * The activity passes UserManager.getUserId() as tel.
         */
        public abstract void syncCloud(String tel, String jsonstr);
    }
}
