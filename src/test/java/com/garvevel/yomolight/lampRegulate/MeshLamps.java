package com.garvevel.yomolight.lampRegulate;

import android.content.Context;

import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lamps added the way the app adds them: a signed-up user, JXManager.init with a fresh mesh, the mesh manager's
 * discover and bind (the bound lamps reach DeviceManager through JXManager's device service, as on the search
 * screen), the lamp list handed to the SDK and the state listener on, until every lamp has reported its state.
 */
public final class MeshLamps {

    private MeshLamps() {
    }

    /** Adds the count lamps in range; returns their records in DeviceManager, online. */
    public static List<DeviceListBean> add(int count) {
        Context app = RuntimeEnvironment.getApplication();
        com.garvevel.yomolight.AppHost.signUp("123456");
        AtomicBoolean initialised = new AtomicBoolean();
        JXManager.getInstance().init(app, null, () -> initialised.set(true));
        MeshHost.waitUntil("the mesh initialised", initialised::get);
        JXManager.getInstance().addJxListener(app);

        List<String> found = new CopyOnWriteArrayList<>();
        List<Integer> scanned = new CopyOnWriteArrayList<>();
        JXManager.getInstance().getMeshManager().discoverDevice(list -> {
            for (DeviceListBean bean : list) {
                found.add(bean.getDeviceId());
            }
            return null;
        }, state -> {
            scanned.add(state);
            return null;
        });
        MeshHost.waitUntil("the scan", () -> found.size() >= count);
        JXManager.getInstance().getMeshManager().stopDiscoverDevice();
        List<Integer> bound = new CopyOnWriteArrayList<>();
        JXManager.getInstance().getMeshManager().bindDevice(new ArrayList<>(found), null, list -> null, null, state -> {
            bound.add(state);
            return null;
        }, null);
        MeshHost.waitUntil("the bind", () -> !bound.isEmpty());
        if (bound.get(0) != FinishStates.Finish.getState()) {
            throw new AssertionError("bind ended with " + bound.get(0));
        }
        JXManager.getInstance().sendLampListToSdk(app);
        MeshHost.waitUntil("the lamps online", () -> {
            List<DeviceListBean> lamps = DeviceManager.getInstance().getSaveDeviceList(app);
            if (lamps.size() < found.size()) {
                return false;
            }
            for (DeviceListBean lamp : lamps) {
                if (lamp.getStates() == null || lamp.getStates().getActiveFlags() == null
                        || lamp.getStates().getActiveFlags() == 0) {
                    return false;
                }
            }
            return true;
        });
        return DeviceManager.getInstance().getSaveDeviceList(app);
    }

    /** The stored record of the lamp of that model. */
    public static DeviceListBean lamp(int modelId) {
        for (DeviceListBean bean : DeviceManager.getInstance().getSaveDeviceList(RuntimeEnvironment.getApplication())) {
            if (bean.getDeviceInfo() != null && bean.getDeviceInfo().getModelId() != null
                    && bean.getDeviceInfo().getModelId() == modelId) {
                return bean;
            }
        }
        throw new AssertionError("no lamp of model " + modelId);
    }

    public static DeviceListBean stored(String deviceId) {
        return DeviceManager.getInstance().getDataBean(RuntimeEnvironment.getApplication(), deviceId);
    }

    /** Ends the mesh session. */
    public static void release() {
        JXManager.getInstance().removejxListener();
        JXManager.getInstance().release();
    }
}
