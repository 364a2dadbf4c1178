/*
 * Declares an empty view interface and an abstract presenter linking the web-view screen to its
 * presenter through the shared base types.
 */
package com.garvevel.yomolight.mvp.web;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface WebViewContract {

    interface View extends IBaseView{
    }

    abstract class Presenter extends BasePresenter<WebViewContract.View>{

    }
}
