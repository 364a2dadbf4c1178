/*
 * Plain mutable holder for one scheduled scene entry: a time of day as hour and minute, a weekday
 * value, an action string, a scheduler id and the DeviceListBean it applies to. The constructor
 * fills all six fields at once and the setters replace them one at a time. Nothing checks ranges
 * or nulls, so any int or reference is kept exactly as given.
 */
package com.garvevel.yomolight.bean;

import com.telbevan.iot.api.bean.DeviceListBean;

public class SceneListInfo {

    private int hour;
    private int minute;
    private String action;
    private String schedulerId;
    private int weekday;
    private DeviceListBean deviceListBean;

    public String getSchedulerId() {
        return schedulerId;
    }

    public void setSchedulerId(String schedulerId) {
        this.schedulerId = schedulerId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public DeviceListBean getDeviceListBean() {
        return deviceListBean;
    }

    public void setDeviceListBean(DeviceListBean deviceListBean) {
        this.deviceListBean = deviceListBean;
    }

    /**
     * This is the only constructor, so every instance starts with all six values supplied.
     */
    public SceneListInfo(int hour, int minute, String action, String schedulerId, int weekday, DeviceListBean deviceListBean) {
        this.hour = hour;
        this.minute = minute;
        this.action = action;
        this.schedulerId = schedulerId;
        this.weekday = weekday;
        this.deviceListBean = deviceListBean;
    }
}
