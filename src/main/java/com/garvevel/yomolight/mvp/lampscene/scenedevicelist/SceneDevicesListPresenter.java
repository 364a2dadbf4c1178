/*
 * Builds the picker's list from the devices saved by DeviceManager and removes any whose ID
 * appears in the excluded list. It then reports the rest to the view, or reports failure when
 * nothing remains. Scheduler counts are also queried through the mesh manager, but their results
 * are only logged.
 */
package com.garvevel.yomolight.mvp.lampscene.scenedevicelist;

import android.content.Context;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SceneDevicesListPresenter extends SceneDevicesListContract.Presenter {
    private Context context;
    public SceneDevicesListPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void loadLocalData(List<String> olddevices) {
        List<DeviceListBean> listBeans = DeviceManager.getInstance().getSaveDeviceList(context);
        if(listBeans!=null&&listBeans.size()>0){
            ArrayList<String> deviceIds = new ArrayList<>();
            if(olddevices!=null&&olddevices.size()>0){
                // Removes entries in place; stepping i back after a removal re-examines the index
                // that the next element shifted into. Example: IDs [A, B, C] with excluded [B]
                // leave [A, C], and C is not skipped.
                for(int i=0;i<listBeans.size();i++){
                    String id = listBeans.get(i).getDeviceId();
                    for(int j=0;j<olddevices.size();j++){
                        if(id.equals(olddevices.get(j))){
                            listBeans.remove(i);
                            i--;
                        }
                    }
                }
            }
            for(int i=0;i<listBeans.size();i++){
                // Makes one request per remaining device, each with the same ID list. The first
                // callback only logs the pairs, and the second ignores its integer.
                JXManager.getInstance().getMeshManager().getSchedulerCountOfDevices(deviceIds, null, new Function1<List<Pair<String, Integer>>, Unit>() {
                    @Override
                    public Unit invoke(List<Pair<String, Integer>> pairs) {
                        Logger.loge("------获取所有的设备定时----"+pairs);
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        return null;
                    }
                });
            }

            if(listBeans.size()>0){
                ((SceneDevicesListContract.View)getView()).showLocalData(listBeans);
            }else{
                getView().showLocalFail();
            }
        }else{
            getView().showLocalFail();
        }
    }
}
