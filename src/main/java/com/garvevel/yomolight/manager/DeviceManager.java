/*
 * Each public operation reads the whole list from preferences, changes it in memory and writes the
 * whole list back, so every change costs one full parse and one full serialize. The synchronized
 * methods on the singleton keep two such read-modify-write sequences from interleaving within this
 * process. Filtering by kind happens at read time: lights through
 * DeviceType.Companion.isRealDeviceType, and the rest by comparing the type string to a DeviceType
 * name. Writes use apply, so the disk write is queued, but later reads in this process already see
 * the new value.
 */
package com.garvevel.yomolight.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbevan.iot.api.DeviceType;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.api.bean.StatesBean;
import com.garvevel.yomolight.base.BaseApplication;
import com.garvevel.yomolight.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的设备数据: 灯、分组、场景和定时器都是 DeviceListBean, 以 type 区分, 以 deviceId 为键。
 * 整个列表以 JSON 保存在 SharedPreferences 中; 每次读取都是新解析的副本, 修改后需调用 save/update 才会保存。
 * mesh 网络信息 (SigMeshBean JSON) 保存在 SharedPreferencesUtils 的 "mesh" 键下, 注销时由 UserManager.clearData 删除。
 */
public class DeviceManager {

    private static final String SP_NAME = "device_data";
    private static final String KEY_DEVICES = "devices";
    private static final String KEY_MESH = "mesh";

    private static DeviceManager instance;
    private final Gson gson = new Gson();

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        // A non-null context is turned into its application context, and a null context falls back
        // to BaseApplication.getmApplication(); if that yields null, the passed context is used
        // instead.
        Context appContext = context != null ? context.getApplicationContext() : BaseApplication.getmApplication();
        if (appContext == null) {
            appContext = context;
        }
        return appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private List<DeviceListBean> read(Context context) {
        String json = getPreferences(context).getString(KEY_DEVICES, null);
        List<DeviceListBean> list = null;
        if (json != null) {
            try {
                // The TypeToken keeps the generic element type, so Gson builds DeviceListBean
                // objects rather than maps. Unreadable JSON is logged and treated as no data, so
                // the next write replaces it.
                list = gson.fromJson(json, new TypeToken<List<DeviceListBean>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always returns a fresh mutable ArrayList; a missing key or a stored "null" gives an
        // empty list.
        return list != null ? new ArrayList<>(list) : new ArrayList<DeviceListBean>();
    }

    private void write(Context context, List<DeviceListBean> list) {
        getPreferences(context).edit().putString(KEY_DEVICES, gson.toJson(list)).apply();
    }

    /**
     * Linear scan that returns the first match. Beans with a null deviceId never match, and a null
     * deviceId argument matches nothing.
     */
    private int indexOf(List<DeviceListBean> list, String deviceId) {
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).getDeviceId();
            if (id != null && id.equals(deviceId)) {
                return i;
            }
        }
        return -1;
    }

    private List<DeviceListBean> getListByType(Context context, DeviceType type) {
        List<DeviceListBean> result = new ArrayList<>();
        for (DeviceListBean bean : getSaveDataList(context)) {
            // Compares against the enum name, e.g. DeviceType.GROUP matches the type "GROUP";
            // beans with a null type are skipped.
            if (type.name().equals(bean.getType())) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * 全部数据 (灯、分组、场景、定时器)
     */
    public synchronized List<DeviceListBean> getSaveDataList(Context context) {
        return read(context);
    }

    /**
     * 用 list 替换全部数据
     */
    public synchronized void saveDataList(Context context, List<DeviceListBean> list) {
        write(context, list != null ? list : new ArrayList<DeviceListBean>());
    }

    /**
     * 已保存的灯 (真实设备, 不含分组、场景和定时器)
     */
    public synchronized List<DeviceListBean> getSaveDeviceList(Context context) {
        List<DeviceListBean> result = new ArrayList<>();
        for (DeviceListBean bean : read(context)) {
            if (DeviceType.Companion.isRealDeviceType(bean.getType())) {
                result.add(bean);
            }
        }
        return result;
    }

    public synchronized List<DeviceListBean> getSaveGroupList(Context context) {
        return getListByType(context, DeviceType.GROUP);
    }

    public synchronized List<DeviceListBean> getSaveSceneList(Context context) {
        return getListByType(context, DeviceType.SCENE);
    }

    public synchronized List<DeviceListBean> getSaveAlarmList(Context context) {
        return getListByType(context, DeviceType.SCHEDULER);
    }

    /**
     * 按 deviceId 取一条数据, 没有时为 null
     */
    public synchronized DeviceListBean getDataBean(Context context, String deviceId) {
        List<DeviceListBean> list = read(context);
        int index = indexOf(list, deviceId);
        return index >= 0 ? list.get(index) : null;
    }

    /**
     * 保存一条数据; 已有相同 deviceId 的数据时替换它
     */
    public synchronized void saveData(Context context, DeviceListBean bean) {
        if (bean == null) {
            return;
        }
        List<DeviceListBean> list = read(context);
        // Replaces only the first bean with the same deviceId and keeps its position; with no
        // match, the bean is appended at the end.
        int index = indexOf(list, bean.getDeviceId());
        if (index >= 0) {
            list.set(index, bean);
        } else {
            list.add(bean);
        }
        write(context, list);
    }

    /**
     * 用 bean 替换 deviceId 的数据; 没有这条数据时添加
     */
    public synchronized void updateDevice(Context context, String deviceId, DeviceListBean bean) {
        // Unlike saveData, the key is the deviceId argument, so passing an id other than
        // bean.getDeviceId() overwrites that entry with a bean whose own id differs.
        if (bean == null) {
            return;
        }
        List<DeviceListBean> list = read(context);
        int index = indexOf(list, deviceId);
        if (index >= 0) {
            list.set(index, bean);
        } else {
            list.add(bean);
        }
        write(context, list);
    }

    /**
     * 按 bean 自己的 deviceId 替换
     */
    public synchronized void updateDeviceData(Context context, DeviceListBean bean) {
        if (bean == null) {
            return;
        }
        updateDevice(context, bean.getDeviceId(), bean);
    }

    public synchronized void deleteData(Context context, String deviceId) {
        List<DeviceListBean> list = read(context);
        int index = indexOf(list, deviceId);
        // Nothing is written when the id is absent, so deleting an unknown id leaves storage
        // untouched.
        if (index >= 0) {
            list.remove(index);
            write(context, list);
        }
    }

    public synchronized void removeAll(Context context) {
        // Removes only the device list key; the mesh JSON under KEY_MESH is kept.
        getPreferences(context).edit().remove(KEY_DEVICES).apply();
    }

    /**
     * 把所有灯设为离线 (activeFlags = 0), 等设备上报后再变为在线
     */
    public synchronized void makeOffDevices(Context context) {
        List<DeviceListBean> list = read(context);
        for (DeviceListBean bean : list) {
            if (DeviceType.Companion.isRealDeviceType(bean.getType())) {
                if (bean.getStates() == null) {
                    // Beans without states get an empty StatesBean, so every light ends with
                    // activeFlags 0; groups, scenes and timers are left unchanged.
                    bean.setStates(new StatesBean());
                }
                bean.getStates().setActiveFlags(0);
            }
        }
        write(context, list);
    }

    /**
     * 保存 mesh 网络信息 JSON
     */
    public void saveSigmeshBean(String json) {
        SharedPreferencesUtils.getInstance().putString(KEY_MESH, json);
    }

    /**
     * mesh 网络信息 JSON, 没有时为 ""
     */
    public String getSigmeshBean() {
        return SharedPreferencesUtils.getInstance().getString(KEY_MESH);
    }
}
