/*
 * Reads a device's cached state and the saved scenes from DeviceManager and hands the results to
 * the view. getData and getData2 decode the same fields and differ only in the view method they
 * call, showDeviceData or showDeviceData2. getSceneSceneData offers the saved SCENESCENE entries
 * that do not already contain the device. Decoded state lives in fields, so an offline result
 * passes on the values of the last online read.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_regulation;

import android.content.Context;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class LampRegulatePresenter extends LampRegulateContract.Presenter{
    private Context context;
    /**
     * Until the first online read the view gets on, brightness 0 and temperature 0; offline reads
     * never overwrite isOn, brightness or temperature.
     */
    private boolean isOffLine = false;
    private boolean isOn = true;//默认是开的
    private int brightness = 0;
    private int temperature = 0;

    public LampRegulatePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getData(String deviceId) {
        // A missing states object, a null activeFlags or an activeFlags of 0 all count as offline.
        DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(context, deviceId);
        if(dataBean.getStates()!=null){
            if (dataBean.getStates() != null && dataBean.getStates().getActiveFlags() != null && !(dataBean.getStates().getActiveFlags() == 0)) {
                isOffLine = false;
                brightness=dataBean.getStates().getBrightness();

                // A lamp that is off is reported with temperature 0, whatever colour it stores.
                if(dataBean.getStates().getOn()==false){
                    isOn=false;
                    temperature = 0;
                }else{
                    isOn=true;
                    temperature = dataBean.getStates().getColor().getTemperature();
                }

            }else{
                isOffLine = true;
            }

        }else{
            isOffLine = true;

        }
        getView().showDeviceData(isOffLine,isOn,brightness,temperature);
    }
    @Override
    public void getData2(String deviceId) {
        // Same decoding as getData, answered through the animated showDeviceData2.
        DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(context, deviceId);
        if(dataBean.getStates()!=null){
            if (dataBean.getStates() != null && dataBean.getStates().getActiveFlags() != null && !(dataBean.getStates().getActiveFlags() == 0)) {
                isOffLine = false;
                brightness=dataBean.getStates().getBrightness();

                if(dataBean.getStates().getOn()==false){
                    isOn=false;
                    temperature = 0;
                }else{
                    temperature = dataBean.getStates().getColor().getTemperature();
                    isOn=true;
                }

            }else{
                isOffLine = true;
            }

        }else{
            isOffLine = true;

        }
        getView().showDeviceData2(isOffLine,isOn,brightness,temperature);
    }

    @Override
    public void getSceneSceneData(String deviceId) {
        // Keeps only the saved entries whose extType is SCENESCENE.
        List<DeviceListBean> list = DeviceManager.getInstance().getSaveSceneList(context);
        List<DeviceListBean> list2=new ArrayList<>();

        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){

                if(list.get(i).getExtType().equals("SCENESCENE")){
                    list2.add(list.get(i));
                }

            }
        }


        // Drops every scene whose subList already holds this device. After remove(i), i-- makes
        // the loop visit index i again, where the next scene now sits: with A, B, C and A holding
        // the device, A goes and B is checked next; break stops scanning a scene already removed.
        if(list2.size()>0){
            for(int i=0;i<list2.size();i++){
                List<DeviceListBean> list3 = list2.get(i).getSubList();
                for(int j=0;j<list3.size();j++){
                    if (list3.get(j).getDeviceId().equals(deviceId)){
                        list2.remove(i);
                        i--;
                        break;
                    }

                }
            }
        }


        // The list may be empty; the view receives it anyway.
        getView().showSceneSceneData(list2);
    }
}
