package com.garvevel.yomolight.mvp.resetdevice.lmaptypes;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface ResetTypesContract {

    /**
     * Empty: the lamp-type list is fixed in the layout.
     */
    abstract class Presenter extends BasePresenter<View> {

    }

    interface View extends IBaseView {
    }
}
