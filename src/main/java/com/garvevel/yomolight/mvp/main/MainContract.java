package com.garvevel.yomolight.mvp.main;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.JsonBean;

/**
 * Pairs each presenter action with the view callbacks that answer it. syncFromCloud answers with
 * showCloudJson or showCloudJsonFail, importCloudJson with showImportSuccess or showImportFail,
 * InitSdk with initSdkSuccess, and makeJson with showMakeJson. syncToCloud and uploadLocation
 * report nothing back to the view.
 */
public interface MainContract {

    interface View extends IBaseView {
        //初始化sdk成功
        void initSdkSuccess();
        //展示拉取云端Json数据
        void showCloudJson(JsonBean jsonBean);
        //未拉取到JSON
        void showCloudJsonFail();
        //导入JSON成功
        void showImportSuccess();
        //导入JSON失败
        void showImportFail();
        //生成同步所需json
        void showMakeJson(String json);
    }

    abstract class Presenter extends BasePresenter<View> {
        //初始化sdk
        public abstract void InitSdk();
        //同步云端JSON数据
        public abstract void syncFromCloud(String user_id);
        //解析数据
        public abstract void importCloudJson(String jsonStr);
        //生成json数据
        public abstract void makeJson();
        //同步json数据
        public abstract void syncToCloud(String userId,String json);
        //上传位置信息
        public abstract void uploadLocation(String user_id,String longitude,String latitude);
    }
}
