/*
 * Pairs the group-control screen with its presenter. Given a group id, the presenter answers
 * through either showGroupData (values set at once) or showGroupData2 (values animated), passing
 * flags plus two slider values.
 */
package com.garvevel.yomolight.mvp.lampgroup.groupcontrol;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface GroupControlContract {
  interface View extends IBaseView {

    void showGroupData(boolean isOnLight, boolean isOnly, boolean isOn, boolean isSameStatus, int b, int t);

    void showGroupData2(boolean isOnLight, boolean isOnly, boolean isOn, boolean isSameStatus, int b, int t);
  }

  abstract class Presenter extends BasePresenter<View> {

    public abstract void getGroupData(String groupId);

    public abstract void getGroupData2(String groupId);
  }
}
