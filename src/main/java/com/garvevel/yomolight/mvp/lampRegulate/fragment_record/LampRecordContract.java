/*
 * Declares the record screen's MVP pair: a view with nothing beyond IBaseView and an abstract
 * presenter bound to that view.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_record;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface LampRecordContract {
    interface View extends IBaseView {

    }

    /**
     * LampRecordPresenter 继承此类实现MVP模式
     */
    abstract class Presenter extends BasePresenter<View> {
    }
}
