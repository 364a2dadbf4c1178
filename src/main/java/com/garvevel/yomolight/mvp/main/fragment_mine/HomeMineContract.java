/*
 * Pairs the mine screen's view, which receives the menu entries to show, with the presenter that
 * builds them. The presenter is tied to this View type through BasePresenter.
 */
package com.garvevel.yomolight.mvp.main.fragment_mine;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.MineMenuInfo;

import java.util.List;

public interface HomeMineContract {

    interface View extends IBaseView {
        void showMenu(List<MineMenuInfo> list);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getMenu();
        public abstract void getJson();
    }
}
