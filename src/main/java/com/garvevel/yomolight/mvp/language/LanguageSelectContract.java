/*
 * Empty View and Presenter types for the language screen, extending only the base MVP types.
 */
package com.garvevel.yomolight.mvp.language;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface LanguageSelectContract {

    interface View extends IBaseView {

    }

    abstract public class Presenter extends BasePresenter<View> {

    }

}
