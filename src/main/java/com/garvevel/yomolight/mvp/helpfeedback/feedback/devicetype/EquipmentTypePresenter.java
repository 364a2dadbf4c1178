/*
 * Builds the fixed list of four lamp types, coded 1 to 4 in order, and passes it straight to the
 * attached view. Nothing loads asynchronously, so a view must already be attached when getData
 * runs.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedback.devicetype;

import android.content.Context;

import com.garvevel.yomolight.bean.EquipmentInfo;

import java.util.ArrayList;
import java.util.List;

public class EquipmentTypePresenter extends EquipmentTypeContract.Presenter{
    private Context context;
    public EquipmentTypePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getData() {
        List<EquipmentInfo> list = new ArrayList<>();
        list.add(new EquipmentInfo("吸顶灯",1));
        list.add(new EquipmentInfo("台灯",2));
        list.add(new EquipmentInfo("球泡灯",3));
        list.add(new EquipmentInfo("吊灯",4));
        getView().showData(list);
    }
}
