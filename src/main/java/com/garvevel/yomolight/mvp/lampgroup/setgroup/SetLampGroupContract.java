/*
 * Pairs the group-creation screen's view, which is only told of success, with a presenter that
 * creates a named group from device ids.
 */
package com.garvevel.yomolight.mvp.lampgroup.setgroup;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;

public interface SetLampGroupContract {

    interface View extends IBaseView{

        void showSuccess();
    }

    abstract class Presenter extends BasePresenter<SetLampGroupContract.View>{
        //添加设备到分组
        public abstract void addToGroup(List<String> devices, String name);

    }
}
