/*
 * Gives the pattern screen a fixed preset list chosen by type id, and the lamp's locally stored
 * bean. Each preset carries the brightness and colour numbers that the fragment compares with the
 * lamp's state to decide which row to highlight.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_pattern;

import android.content.Context;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.PatternInfo;
import com.garvevel.yomolight.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class LampPatternPresenter extends LampPatternContract.Presenter {

    /**
     * Used only for the DeviceManager lookup.
     */
    private Context context;

    public LampPatternPresenter(Context context) {
        this.context = context;
    }


    @Override
    public void getDeviceBean(String deviceId) {
        // The view is told only when a bean with states exists; otherwise showDeviceBean never
        // runs and no preset gets highlighted.
        DeviceListBean deviceListBean = DeviceManager.getInstance().getDataBean(context, deviceId);
        if (deviceListBean != null) {
            if (deviceListBean.getStates() != null) {
                getView().showDeviceBean(deviceListBean);
            }
        }

    }

    @Override
    public void getData(int typeId) {
        // Only typeId 505 gets this set. Every other id, including 0 when the fragment had no
        // arguments, gets the second set, which shares its first and last icons.
        if (typeId == 505) {
            List<PatternInfo> data = new ArrayList<>();
            data.add(new PatternInfo(R.drawable.tab_yuedu_pattern, "阅读模式", 100, 50));
            data.add(new PatternInfo(R.drawable.tab_screen_pattern, "屏幕模式", 30, 17));
            data.add(new PatternInfo(R.drawable.tab_huitu_pattern, "绘图模式", 90, 60));
            data.add(new PatternInfo(R.drawable.tab_baby_pattern, "宝宝模式", 5, 0));
            getView().showData(data);
        } else {
            List<PatternInfo> data = new ArrayList<>();
            data.add(new PatternInfo(R.drawable.tab_yuedu_pattern, "阅读模式", 100, 50));
            data.add(new PatternInfo(R.drawable.tab_screen_pattern, "美食模式", 70, 10));
            data.add(new PatternInfo(R.drawable.tab_huitu_pattern, "观影模式", 30, 50));
            data.add(new PatternInfo(R.drawable.tab_baby_pattern, "宝宝模式", 2, 0));
            getView().showData(data);
        }
    }
}
