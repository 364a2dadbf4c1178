/*
 * Pairs the device-type screen's view, which receives the list through showData, with an abstract
 * presenter bound to that view whose getData must deliver it.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedback.devicetype;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.EquipmentInfo;

import java.util.List;

public interface EquipmentTypeContract {
    interface View extends IBaseView{
        void showData(List<EquipmentInfo> list);
    }

    abstract class Presenter extends BasePresenter<View>{
        public abstract void getData();
    }
}
