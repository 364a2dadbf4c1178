/*
 * Starts and stops the JXSigMesh Bluetooth mesh library for the app, feeds it the lamps saved by
 * DeviceManager through the inner LampDeviceService, and turns its callbacks into LampEvent posts
 * on the default EventBus. init must run before the sync and delete calls reach the mesh manager,
 * and initCalled records that it has; removejxListener, release, sendLampListToSdk and the offline
 * delete check it. The device list in LampDeviceService is what the library works from: init and
 * sendLampListToSdk replace it, and the library's add and remove calls write through to
 * DeviceManager. Connection changes, state reports and firmware-update progress arrive from the
 * library's callbacks and are relayed as events or posted to the main thread.
 */
package com.garvevel.yomolight.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telbevan.iot.api.ConnState;
import com.telbevan.iot.api.Controller;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.InitState;
import com.telbevan.iot.api.ModuleDeviceService;
import com.telbevan.iot.api.OtaHandler;
import com.telbevan.iot.api.OtaState;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.api.https.bean.ApplicationKeyBean;
import com.telbevan.iot.api.https.bean.NetworkKeyBean;
import com.telbevan.iot.api.https.bean.SigMeshBean;
import com.telbevan.iot.ext.sigmesh.JXSigMesh;
import com.telbevan.iot.ext.sigmesh.SigMeshManager;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.utils.ToastUtils;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙 mesh SDK (JXSigMesh) 的入口: 初始化和释放 mesh, 把本地保存的设备交给 SDK,
 * 把连接状态、设备状态和固件升级进度转成 LampEvent。
 */
public class JXManager {

    /**
     * Created lazily by getInstance; the synchronized getter keeps two threads from each building
     * a manager.
     */
    private static JXManager instance;

    /**
     * Moves library callbacks onto the main thread before they reach callers, toasts or the OTA
     * listener.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One service object for the manager's whole life; it is handed to the mesh manager after each
     * init, and setDevices swaps the list inside it.
     */
    private final LampDeviceService deviceService = new LampDeviceService();
    /**
     * Application context, set by init and addJxListener; the state-report callback and the
     * service skip saving while it is still null.
     */
    private Context context;
    /**
     * init 之后、release 之前为 true
     */
    private boolean initCalled = false;
    /**
     * Set by addOtaListener and cleared by removeOtaListener; read on the main thread each time an
     * update state arrives.
     */
    private otaState otaStateListener;

    /**
     * Called once per init, on the main thread, after the library first reports Initialized.
     */
    public interface InitSuccess {
        void Success();
    }

    /**
     * Receives each firmware-update state together with its device id, always on the main thread.
     */
    public interface otaState {
        void otaState(String deviceId, int state);
    }

    public static synchronized JXManager getInstance() {
        if (instance == null) {
            instance = new JXManager();
        }
        return instance;
    }

    /**
     * These getters ask the JXSigMesh singleton on every call rather than keeping a reference, so
     * they return whatever the library holds after the latest init.
     */
    public SigMeshManager getMeshManager() {
        return JXSigMesh.INSTANCE.getManager();
    }

    public Controller getController() {
        return JXSigMesh.INSTANCE.getController();
    }

    public OtaHandler getOtaHandler() {
        return JXSigMesh.INSTANCE.getOtaHandler();
    }

    /**
     * 启动 mesh。sigMeshBean 为 null (或没有密钥) 时新建一个网络: 随机生成 netKey/appKey, 并保存到 DeviceManager。
     * 已经启动过时先释放, 再用新的网络信息启动。SDK 初始化完成后在主线程回调 Success。
     */
    public void init(Context context, SigMeshBean sigMeshBean, final InitSuccess initSuccess) {
        // Only the application context is kept, since this singleton lives longer than any
        // activity passed in.
        this.context = context.getApplicationContext();
        // A second init restarts the mesh: the running one is released first, so the library
        // starts again from the new bean and keys.
        if (initCalled) {
            release();
        }
        // A null bean is treated as an empty one, which has no keys and so goes into the
        // new-network branch below.
        SigMeshBean mesh = sigMeshBean != null ? sigMeshBean : new SigMeshBean();
        // Keys come from the single netKey/appKey field first, else from the first entry of the
        // key lists; see getNetKey and getAppKey.
        String netKey = getNetKey(mesh);
        String appKey = getAppKey(mesh);
        // Both keys are needed; if either is missing both are regenerated, so an old netKey is
        // never paired with a fresh appKey. The bean with its new keys is saved so the next start
        // finds the same network.
        if (TextUtils.isEmpty(netKey) || TextUtils.isEmpty(appKey)) {
            netKey = randomKey();
            appKey = randomKey();
            mesh.setNetKey(netKey);
            mesh.setAppKey(appKey);
            DeviceManager.getInstance().saveSigmeshBean(new Gson().toJson(mesh));
            LogUtils.d("------新建mesh网络---");
        }
        Map<String, Object> config = new HashMap<>();
        config.put("sigMeshBean", mesh);
        // The library falls back to these keys when the bean has no netKeys list.
        config.put("netKey", netKey);
        config.put("appKey", appKey);
        // No cloud account behind the mesh: provisioners are kept in files under a folder named
        // after the network, derived from its key so it stays the same across starts.
        config.put("networkUUID", UUID.nameUUIDFromBytes(netKey.toUpperCase(Locale.US)
                .getBytes(Charset.forName("UTF-8"))).toString());
        config.put("authRequired", false);

        // The SDK starts with the devices that come with the bean (an import), else the saved ones.
        if (mesh.getDevices() != null && mesh.getDevices().size() > 0) {
            deviceService.setDevices(mesh.getDevices());
        } else {
            // The service holds a list before the library starts, so the library can read devices
            // from it as soon as it is installed.
            deviceService.setDevices(DeviceManager.getInstance().getSaveDataList(this.context));
        }
        // Only the first Initialized report passes compareAndSet, so the service is set and
        // Success is posted once even if the library reports Initialized again.
        final AtomicBoolean reported = new AtomicBoolean(false);
        // Set before the library call, so release, sendLampListToSdk and the offline delete treat
        // the mesh as started from here on.
        initCalled = true;
        JXSigMesh.INSTANCE.init(this.context, config, new Function1<InitState, Unit>() {
            @Override
            public Unit invoke(InitState initState) {
                LogUtils.d("------sdk初始化---" + initState);
                if (initState == InitState.Initialized && reported.compareAndSet(false, true)) {
                    getMeshManager().setModuleDeviceService(deviceService);
                    // Initialized comes before the library sets up the network, so the caller
                    // runs afterwards, on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (initSuccess != null) {
                                initSuccess.Success();
                            }
                        }
                    });
                }
                return Unit.INSTANCE;
            }
        });
        // Also set on the manager returned right after init; the Initialized callback sets it
        // again once the library is ready.
        getMeshManager().setModuleDeviceService(deviceService);
    }

    /**
     * Returns the single netKey when it is non-empty, else the key of the first NetworkKeyBean,
     * else null; for example a bean with only netKeys holding one key K yields K.
     */
    private String getNetKey(SigMeshBean bean) {
        if (!TextUtils.isEmpty(bean.getNetKey())) {
            return bean.getNetKey();
        }
        List<NetworkKeyBean> netKeys = bean.getNetKeys();
        return netKeys != null && netKeys.size() > 0 ? netKeys.get(0).getKey() : null;
    }

    /**
     * Same order as getNetKey: the appKey field, then the first ApplicationKeyBean, then null.
     */
    private String getAppKey(SigMeshBean bean) {
        if (!TextUtils.isEmpty(bean.getAppKey())) {
            return bean.getAppKey();
        }
        List<ApplicationKeyBean> appKeys = bean.getAppKeys();
        return appKeys != null && appKeys.size() > 0 ? appKeys.get(0).getKey() : null;
    }

    /**
     * 128 位随机密钥, 16 进制大写
     */
    private String randomKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        StringBuilder builder = new StringBuilder();
        for (byte b : key) {
            // Each byte becomes two upper-case hex digits, so 16 bytes give a 32-character key;
            // %02X pads small values and prints negative bytes unsigned, e.g. 10 gives 0A and -1
            // gives FF.
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /**
     * 把本地保存的全部数据 (灯、分组、场景、定时器) 交给 SDK
     */
    public void sendLampListToSdk(Context context) {
        // The list is read fresh from storage; the service takes it even before init, while
        // onSyncDevices is only called on a started mesh.
        List<DeviceListBean> list = DeviceManager.getInstance().getSaveDataList(context);
        deviceService.setDevices(list);
        if (initCalled) {
            getMeshManager().onSyncDevices(list);
        }
    }

    /**
     * 监听连接状态 (发送 LampEvent.Event) 和设备状态上报 (保存状态并发送 LampEvent.ReFreshEvent)
     */
    public void addJxListener(Context context) {
        this.context = context.getApplicationContext();
        // Removing first keeps a repeated call on a started mesh from adding the same two
        // listeners twice.
        removejxListener();
        getMeshManager().addConnStateListener(connStateListener);
        getMeshManager().addStateProvideListener(stateProvideListener);
    }

    public void removejxListener() {
        if (!initCalled) {
            return;
        }
        getMeshManager().removeConnStateListener(connStateListener);
        getMeshManager().removeStateProvideListener(stateProvideListener);
    }

    /**
     * A call before init, or a second call after release, returns without touching the library.
     */
    public void release() {
        if (!initCalled) {
            return;
        }
        initCalled = false;
        JXSigMesh.INSTANCE.release();
    }

    /**
     * Posts the ConnState name as a LampEvent.Event on the thread the library calls from; the
     * device-id map is not used.
     */
    private final Function2<ConnState, Map<String, ?>, Unit> connStateListener = new Function2<ConnState, Map<String, ?>, Unit>() {
        @Override
        public Unit invoke(ConnState connState, Map<String, ?> deviceIdMap) {
            LogUtils.d("------连接状态---" + connState);
            EventBus.getDefault().post(new LampEvent.Event(connState.name()));
            return Unit.INSTANCE;
        }
    };

    private final Function1<List<DeviceListBean>, Unit> stateProvideListener = new Function1<List<DeviceListBean>, Unit>() {
        @Override
        public Unit invoke(List<DeviceListBean> deviceListBeans) {
            // Empty reports, or reports before any context is known, are dropped without a refresh
            // event.
            if (deviceListBeans == null || deviceListBeans.isEmpty() || context == null) {
                return Unit.INSTANCE;
            }
            DeviceManager deviceManager = DeviceManager.getInstance();
            // Read and write back under the store's lock, so a save from another thread in between
            // is not lost.
            synchronized (deviceManager) {
                // Each report with states overwrites the states of every saved bean with the same
                // device id; reports with null states or unknown ids change nothing. For example,
                // a report for A against a saved list of A and B updates A and saves once.
                List<DeviceListBean> list = deviceManager.getSaveDataList(context);
                boolean changed = false;
                for (DeviceListBean report : deviceListBeans) {
                    if (report.getStates() == null) {
                        continue;
                    }
                    for (DeviceListBean bean : list) {
                        if (bean.getDeviceId() != null && bean.getDeviceId().equals(report.getDeviceId())) {
                            bean.setStates(report.getStates());
                            changed = true;
                        }
                    }
                }
                // Storage is written only when some state was copied, but the refresh event below
                // is posted for every non-empty report.
                if (changed) {
                    deviceManager.saveDataList(context, list);
                }
            }
            EventBus.getDefault().post(new LampEvent.ReFreshEvent());
            return Unit.INSTANCE;
        }
    };

    /**
     * 删除灯。type 1 (在线): 先让设备恢复出厂 (SDK unbindDevice), 成功后本地删除; type 2 (离线): 只在本地和 SDK 中删除。
     * 完成后发送 SyncEvent 和 ReFreshEvent。
     */
    public void unBindDevice(final Context context, final String deviceId, int type) {
        // The application context is captured because the callbacks run after this method returns
        // and may outlive the context passed in.
        final Context appContext = context.getApplicationContext();
        if (type == 1) {
            // The first callback, given the removed bean, deletes it from storage; the third
            // receives a finish code, which is checked on the main thread.
            getMeshManager().unbindDevice(deviceId, new Function1<DeviceListBean, Unit>() {
                @Override
                public Unit invoke(DeviceListBean deviceListBean) {
                    DeviceManager.getInstance().deleteData(appContext, deviceId);
                    return Unit.INSTANCE;
                }
            }, null, new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(final Integer integer) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d("------删除设备---" + integer);
                            // Only FinishStates.Finish counts as success; any other code, or null,
                            // shows the offline toast. ReFreshEvent is posted in both cases.
                            if (integer != null && integer == FinishStates.Finish.getState()) {
                                // On success the whole saved list is resent, so the service and
                                // the library work from the list without the lamp.
                                sendLampListToSdk(appContext);
                                EventBus.getDefault().post(new LampEvent.SyncEvent());
                            } else {
                                ToastUtils.showToast(appContext, "设备删除失败,请检查设备是否在线!");
                            }
                            EventBus.getDefault().post(new LampEvent.ReFreshEvent());
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
        } else {
            // The bean is read before it is deleted so the library can be told which lamp went
            // away; an id missing from storage only triggers the sync.
            DeviceListBean bean = DeviceManager.getInstance().getDataBean(appContext, deviceId);
            DeviceManager.getInstance().deleteData(appContext, deviceId);
            sendLampListToSdk(appContext);
            if (bean != null && initCalled) {
                List<DeviceListBean> deleted = new ArrayList<>();
                deleted.add(bean);
                getMeshManager().onDeleteDevices(deleted);
            }
            EventBus.getDefault().post(new LampEvent.SyncEvent());
            EventBus.getDefault().post(new LampEvent.ReFreshEvent());
        }
    }

    /**
     * 监听固件升级: 升级进度以 LampEvent.OTAEvent 发送, 状态在主线程交给 listener
     */
    public void addOtaListener(otaState listener) {
        // Only one outside listener is kept, so a new one replaces the old; removing before adding
        // keeps otaListener from being registered twice.
        otaStateListener = listener;
        getOtaHandler().removeOtaListener(otaListener);
        getOtaHandler().addOtaListener(otaListener);
    }

    public void removeOtaListener() {
        otaStateListener = null;
        getOtaHandler().removeOtaListener(otaListener);
    }

    /**
     * Progress is posted as an OTAEvent only while the state is UPGRADING, as its int value, e.g.
     * a Double 42.7 becomes 42; every non-null state also goes to the listener on the main thread.
     */
    private final Function4<String, Integer, Number, Map<String, ?>, Unit> otaListener = new Function4<String, Integer, Number, Map<String, ?>, Unit>() {
        @Override
        public Unit invoke(final String deviceId, final Integer state, Number progress, Map<String, ?> extra) {
            LogUtils.d("------固件升级---" + deviceId + " state:" + state + " progress:" + progress);
            if (state != null && state == OtaState.UPGRADING.getState() && progress != null) {
                EventBus.getDefault().post(new LampEvent.OTAEvent(progress.intValue()));
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, so a removeOtaListener in
                    // between drops the pending state.
                    if (otaStateListener != null && state != null) {
                        otaStateListener.otaState(deviceId, state);
                    }
                }
            });
            return Unit.INSTANCE;
        }
    };

    /**
     * SDK 的设备表: 保存 SDK 正在使用的数据 (同一批对象, SDK 在上面更新状态);
     * SDK 添加 (配网成功) 或移除 (恢复出厂) 设备时同时保存到 DeviceManager。
     */
    private class LampDeviceService implements ModuleDeviceService {

        /**
         * Guarded by the service's own lock; setDevices replaces the list object, while addDevices
         * and removeDevices change it in place.
         */
        private List<DeviceListBean> devices = new ArrayList<>();

        synchronized void setDevices(List<DeviceListBean> list) {
            // Copies the list, so later changes to the caller's list don't reach the service; the
            // beans inside are the same objects.
            devices = new ArrayList<>(list);
        }

        @Override
        public synchronized void addDevices(List<DeviceListBean> list) {
            // remove then add moves a bean that DeviceListBean.equals finds already present to the
            // end instead of holding it twice; each added bean is also saved to DeviceManager once
            // a context is set.
            for (DeviceListBean bean : list) {
                devices.remove(bean);
                devices.add(bean);
                if (context != null) {
                    DeviceManager.getInstance().saveData(context, bean);
                }
            }
        }

        @Override
        public synchronized void removeDevices(List<String> list) {
            // Every entry with the id is dropped, and the id is deleted from storage even when the
            // service did not hold it.
            for (String deviceId : list) {
                Iterator<DeviceListBean> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    if (deviceId.equals(iterator.next().getDeviceId())) {
                        iterator.remove();
                    }
                }
                if (context != null) {
                    DeviceManager.getInstance().deleteData(context, deviceId);
                }
            }
        }

        @Override
        public synchronized List<DeviceListBean> getDevices() {
            // A copy is returned, so callers iterate a snapshot that later add and remove calls
            // don't change.
            return new ArrayList<>(devices);
        }
    }
}
