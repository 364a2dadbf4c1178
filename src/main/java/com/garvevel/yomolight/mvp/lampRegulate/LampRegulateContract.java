/*
 * Pairs the dimming screen's view and presenter types. Neither type adds any methods.
 */
package com.garvevel.yomolight.mvp.lampRegulate;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface LampRegulateContract {

    interface View extends IBaseView {

    }

    /**
     * 发起请求统一接口
     */
    abstract class Presenter extends BasePresenter<View> {

    }
}
