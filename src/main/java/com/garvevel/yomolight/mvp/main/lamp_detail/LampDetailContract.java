/*
 * Pairs the lamp detail presenter and view types. Neither adds any methods beyond its base type.
 */
package com.garvevel.yomolight.mvp.main.lamp_detail;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface LampDetailContract {
    abstract class Presenter extends BasePresenter<View> {
    }

    interface View extends IBaseView {
    }
}
