/*
 * Declares the empty View and Presenter types that the timing screen and its presenter build on.
 */
package com.garvevel.yomolight.mvp.lampscene.settiming;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface SetTimingContract {

    interface View extends IBaseView {

    }

    abstract public class Presenter extends BasePresenter<SetTimingContract.View> {

    }

}
