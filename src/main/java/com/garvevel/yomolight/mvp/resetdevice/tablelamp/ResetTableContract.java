/*
 * Pairs the reset screen's presenter and view types; neither adds anything to its base type.
 */
package com.garvevel.yomolight.mvp.resetdevice.tablelamp;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface ResetTableContract {

    abstract class Presenter extends BasePresenter<View>{

    };

    interface View extends IBaseView {
    }
}
