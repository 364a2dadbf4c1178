/*
 * Connects the app to a background mesh service and turns the service's local broadcasts into
 * typed events for listeners. init builds the event bus, the native mesh library (set up on a
 * worker thread), a handler thread for offline checks and the broadcast receiver, then starts and
 * binds the service. Each broadcast is matched by action, converted into an event object and
 * passed through dispatchEvent to the listeners registered for its type. release undoes the
 * receiver registration, the binding, the started service and the handler thread. Methods that
 * reach the context need init first, because contextRef is null until then.
 */
package com.telink.sig.mesh;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.telink.sig.mesh.ble.AdvertisingDevice;
import com.telink.sig.mesh.event.CommandEvent;
import com.telink.sig.mesh.event.Event;
import com.telink.sig.mesh.event.EventBus;
import com.telink.sig.mesh.event.EventListener;
import com.telink.sig.mesh.event.MeshEvent;
import com.telink.sig.mesh.event.NotificationEvent;
import com.telink.sig.mesh.event.OnlineStatusEvent;
import com.telink.sig.mesh.event.OtaEvent;
import com.telink.sig.mesh.event.ScanEvent;
import com.telink.sig.mesh.event.SettingEvent;
import com.telink.sig.mesh.lib.MeshLib;
import com.telink.sig.mesh.light.MeshService;
import com.telink.sig.mesh.model.DeviceInfo;
import com.telink.sig.mesh.model.MeshCommand;
import com.telink.sig.mesh.model.NotificationInfo;
import com.telink.sig.mesh.model.OtaDeviceInfo;
import com.telink.sig.mesh.util.TelinkLog;

import java.lang.ref.WeakReference;

public class TelinkSigMeshContext {

    private final static String TAG = TelinkSigMeshContext.class.getSimpleName();
    /**
     * Used as a class name string when starting and binding; release stops the service through
     * MeshService.class instead.
     */
    private final static String SERVICE_NAME = "com.telink.sig.mesh.light.MeshService";

    /**
     * Handed to meshLib.resetVendorId as the last library setup step on the worker thread started
     * by init.
     */
    private final static short VENDOR_ID = 0x211;

    /**
     * Shared instance, created on first getInstance call and never reset by release.
     */
    private static TelinkSigMeshContext mApp;

    /**
     * Held weakly so this object does not keep the context alive; every use calls get() again and
     * receives null once the context is collected.
     */
    private WeakReference<Context> contextRef;

    /**
     * Cached so the instance unregistered in release is the one registered in init; release clears
     * it so the next init registers a fresh receiver.
     */
    private BroadcastReceiver mLightReceiver;

    /**
     * Created only once and kept across release, so listeners added before a release still receive
     * events after a later init.
     */
    private EventBus<String> mEventBus;

    private MeshLib meshLib;

    /**
     * Runs on the "offline check" thread made in init; release quits its looper, after which
     * posted tasks no longer run until init makes a new one.
     */
    private Handler mOfflineCheckHandler;

    private final MyServiceConnection serviceConnection = new MyServiceConnection();

    /**
     * Written in the ServiceConnection callbacks and read from other threads, hence volatile;
     * non-null only between onServiceConnected and onServiceDisconnected or release.
     */
    private volatile MeshService meshService;

    private boolean isRegistered = false;

    /**
     * Set when bindService returns true or the connection arrives; release unbinds only while it
     * is true.
     */
    private volatile Boolean bindedService = false;

    public void saveLog(String message){

    }
    public TelinkSigMeshContext() {
    }

    /**
     * context init
     *
     * @param context
     */
    public void init(Context context) {
        TelinkLog.d("init context");
        // Every later use of the context goes through this reference, so checkAndStartService and
        // release depend on this assignment.
        this.contextRef = new WeakReference<>(context);

        // Each init call starts a new thread; only the latest one is reachable through
        // mOfflineCheckHandler and quit by release.
        HandlerThread handlerThread = new HandlerThread("offline check thread");
        handlerThread.start();

        mOfflineCheckHandler = new Handler(handlerThread.getLooper());

        // The receiver is registered before the service is started below, so broadcasts the
        // service sends while starting up can reach it.
        LocalBroadcastManager.getInstance(contextRef.get()).registerReceiver(makeLightReceiver(), makeLightFilter());
        this.isRegistered = true;

        if (mEventBus == null) {
            mEventBus = new EventBus<>();
        }

        if (this.meshLib == null) {
            this.meshLib = new MeshLib(this.contextRef.get());
        }

        // The library steps run in this order on their own thread, and init returns without
        // waiting for them to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TelinkLog.w("mesh lib version:" + (Integer.toHexString(meshLib.getLibVersion())));
                meshLib.masterClockInit();
                meshLib.meshInitAll();
                meshLib.resetVendorId(VENDOR_ID);
            }
        }).start();

        this.checkAndStartService();
    }

    /**
     * Restarts and rebinds only when the service reference has been lost, for example after
     * onServiceDisconnected; it does nothing while meshService is set.
     */
    public void onAppReactive() {
        this.checkAndStartService();
    }

    /**
     * Starts the service and then binds it, so it keeps running after an unbind until release
     * stops it. meshService is filled in later by the connection callback, so a second call before
     * that arrives binds again.
     */
    private void checkAndStartService() {
        TelinkLog.i("checkAndStartService meshService:" + this.meshService + " bindService:" + this.bindedService);
        if (this.meshService == null) {
            Intent intent = new Intent();
            intent.setClassName(this.contextRef.get(), SERVICE_NAME);
            ComponentName cn;
            cn = this.contextRef.get().startService(intent);
            // A null result means the service could not be found; binding is still attempted with
            // the same intent.
            if (cn == null) {
                TelinkLog.e("cannot start service " + SERVICE_NAME);
            }
            if (this.contextRef.get().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                this.bindedService = true;
            }

        }
    }

    public Handler getOfflineCheckHandler() {
        return this.mOfflineCheckHandler;
    }

    /**
     * Both checks lock the class, so concurrent first calls create a single instance.
     */
    public static TelinkSigMeshContext getInstance() {
        synchronized (TelinkSigMeshContext.class) {
            if (mApp == null) {
                synchronized (TelinkSigMeshContext.class) {
                    mApp = new TelinkSigMeshContext();
                }
            }
        }
        return mApp;
    }

    /**
     * get mesh lib
     *
     * @return meshlib
     */
    public MeshLib getMeshLib() {
        return this.meshLib;
    }

    public MeshService getMeshService() {
        return this.meshService;
    }

    /**
     * Creates the receiver once and returns that same object on later calls until release clears
     * the field.
     */
    protected BroadcastReceiver makeLightReceiver() {
        if (mLightReceiver == null) {
            mLightReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Broadcasts without an action are dropped, because switching on a null string
                    // would throw NullPointerException.
                    if(intent.getAction() == null){
                        return;
                    }
                    switch (intent.getAction()) {
                        case "com.telink.sig.mesh.ACTION_SCAN_EVENT":
                            onScanEvent(intent);
                            break;

                        case "com.telink.sig.mesh.ACTION_MESH_EVENT":
                            onMeshEvent(intent);
                            break;

                        case "com.telink.sig.mesh.ACTION_COMMAND_EVENT":
                            onCommandEvent(intent);
                            break;

                        case "com.telink.sig.mesh.ACTION_SETTING_EVENT":
                            onSettingEvent(intent);
                            break;

                        case "com.telink.sig.mesh.ACTION_STATUS_RESPONSE":
                            onNotificationRsp(intent);
                            break;

                        // The two service lifecycle actions carry no package prefix, unlike the
                        // others; they are turned into plain events with prefixed type names.
                        case "ACTION_SERVICE_CREATE":
                            onServiceCreated();
                            break;

                        case "ACTION_SERVICE_DESTROY":
                            onServiceDestroyed();
                            break;

                        // The OTA event is built inline from the event type and device info
                        // extras; actions with no case here are ignored.
                        case "com.telink.sig.mesh.ACTION_OTA":

                            OtaEvent otaEvent = new OtaEvent(
                                    this,
                                    intent.getStringExtra("com.telink.sig.mesh.EXTRA_EVENT_TYPE"),
                                    (OtaDeviceInfo) intent.getSerializableExtra("com.telink.sig.mesh.EXTRA_DEVICE_INFO"));

                            dispatchEvent(otaEvent);
                            break;

                        case "com.telink.sig.mesh.ACTION_ONLINE_STATUS":
                            onOnlineStatusNotify(intent);
                            break;
                    }
                }
            };

        }
        return mLightReceiver;
    }

    protected void onServiceCreated() {
        Event<String> event = new Event<>(this, "com.telink.sig.mesh.SERVICE_CREATE");
        dispatchEvent(event);
    }

    protected void onServiceDestroyed() {
        Event<String> event = new Event<>(this, "com.telink.sig.mesh.SERVICE_DESTROY");
        dispatchEvent(event);
    }

    /**
     * The event type extra must be present, since a missing one makes equals throw
     * NullPointerException. Only an LE_SCAN event carries the advertising device; every other scan
     * type is sent without one.
     */
    protected void onScanEvent(Intent intent) {
        TelinkLog.d("TelinkSigMeshContext#ACTION_SCAN_EVENT");
        String eventType = intent.getStringExtra("com.telink.sig.mesh.EXTRA_EVENT_TYPE");
        if (eventType.equals("com.telink.sig.mesh.ScanEvent.LE_SCAN")) {
            ScanEvent scanEvent = new ScanEvent(
                    this,
                    eventType,
                    (AdvertisingDevice) intent.getParcelableExtra("com.telink.sig.mesh.EXTRA_ADV_DEVICE"));
            dispatchEvent(scanEvent);
        } else {
            ScanEvent scanEvent = new ScanEvent(
                    this,
                    eventType);
            dispatchEvent(scanEvent);
        }
    }

    protected void onMeshEvent(Intent intent) {
        TelinkLog.d("TelinkSigMeshContext#onMeshEvent");
        MeshEvent meshEvent = new MeshEvent(
                this,
                intent.getStringExtra("com.telink.sig.mesh.EXTRA_EVENT_TYPE"),
                (DeviceInfo) intent.getSerializableExtra("com.telink.sig.mesh.EXTRA_DEVICE_INFO"));

        dispatchEvent(meshEvent);
    }

    protected void onCommandEvent(Intent intent) {
        TelinkLog.d("TelinkSigMeshContext#onCommandEvent");
        CommandEvent commandEvent = new CommandEvent(
                this,
                intent.getStringExtra("com.telink.sig.mesh.EXTRA_EVENT_TYPE"),
                (MeshCommand) intent.getSerializableExtra("com.telink.sig.mesh.EXTRA_MESH_COMMAND"));

        dispatchEvent(commandEvent);
    }

    protected void onSettingEvent(Intent intent) {
        TelinkLog.d("TelinkSigMeshContext#onMeshEvent");

        SettingEvent settingEvent = new SettingEvent(
                this,
                intent.getStringExtra("com.telink.sig.mesh.EXTRA_EVENT_TYPE"),
                intent.getIntExtra("com.telink.sig.mesh.EXTRA_SETTING_INFO", -1));

        dispatchEvent(settingEvent);
    }

    protected void onNotificationRsp(Intent intent) {
        TelinkLog.d("TelinkSigMeshContext#onNotificationRsp");

        // Both the raw bytes and the parsed info are forwarded; either is null when its extra is
        // missing.
        NotificationEvent notificationEvent = new NotificationEvent(
                this,
                intent.getByteArrayExtra("com.telink.sig.mesh.EXTRA_NOTIFY_RAW"),
                (NotificationInfo) intent.getSerializableExtra("com.telink.sig.mesh.EXTRA_NOTIFY_INFO"));
        dispatchEvent(notificationEvent);
    }

    protected void onOnlineStatusNotify(Intent intent) {
        TelinkLog.d("TelinkSigMeshContext#onOnlineStatusNotify");
        byte[] data = intent.getByteArrayExtra("com.telink.sig.mesh.EXTRA_NOTIFY_RAW");
        // The event type is fixed here, because the broadcast carries only the raw bytes and no
        // type extra.
        OnlineStatusEvent notificationEvent = new OnlineStatusEvent(
                this,
                "com.telink.sig.mesh.ONLINE_STATUS_NOTIFY",
                data);
        dispatchEvent(notificationEvent);
    }
    /**
     * make intent filter for meshService's broadcast actions.
     *
     * @return intent filter
     */
    protected IntentFilter makeLightFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.telink.sig.mesh.ACTION_SCAN_EVENT");
        filter.addAction("com.telink.sig.mesh.ACTION_MESH_EVENT");
        filter.addAction("com.telink.sig.mesh.ACTION_COMMAND_EVENT");
        filter.addAction("com.telink.sig.mesh.ACTION_SETTING_EVENT");
        filter.addAction("com.telink.sig.mesh.ACTION_STATUS_RESPONSE");
        filter.addAction("com.telink.sig.mesh.ACTION_OTA");
        filter.addAction("com.telink.sig.mesh.ACTION_ONLINE_STATUS");
        filter.addAction("ACTION_SERVICE_CREATE");
        filter.addAction("ACTION_SERVICE_DESTROY");
        return filter;
    }

    /**
     * release resources, stop service, unregister receiver, and unbind service
     */
    public void release() {
        if (this.contextRef == null) {
            return;
        }
        if (this.contextRef.get() != null && this.isRegistered) {
            TelinkLog.w("release unregisterReceiver");
            LocalBroadcastManager.getInstance(this.contextRef.get()).unregisterReceiver(makeLightReceiver());
        }

        this.mLightReceiver = null;
        this.isRegistered = false;

        TelinkLog.i("release meshService:" + this.meshService + " bindService:" + this.bindedService);
        // Unbind and stop only while bound. unbindService throws IllegalArgumentException if
        // the connection is not bound.
        if (this.bindedService) {
            try {
                this.contextRef.get().unbindService(this.serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            try {
                // Needed after unbinding because the service was also started with startService,
                // and a started service keeps running until stopped.
                this.contextRef.get().stopService(new Intent(this.contextRef.get(), MeshService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            bindedService = false;
        }

        // Cleared so the next checkAndStartService starts and binds the service again.
        this.meshService = null;

        this.bindedService = false;

        if (this.mOfflineCheckHandler != null) {
            this.mOfflineCheckHandler.getLooper().quit();
        }
    }

    /**
     * add event listener by type;
     * one listener can listen on many event type;
     *
     * @param type     event type
     * @param listener listener
     */
    public void addEventListener(String type, EventListener<String> listener) {

        if (this.mEventBus == null) {
            return;
        }

        this.mEventBus.addEventListener(type, listener);
    }

    /**
     * remove one listener's all listening event types
     *
     * @param listener
     */
    public void removeEventListener(EventListener<String> listener) {
        if (this.mEventBus == null) {
            return;
        }

        this.mEventBus.removeEventListener(listener);
    }

    /**
     * remove one listener's one kind of listening event type
     *
     * @param type     the kind of event type
     * @param listener listener
     */
    public void removeEventListener(String type, EventListener<String> listener) {
        if (this.mEventBus == null) {
            return;
        }

        this.mEventBus.removeEventListener(type, listener);

    }

    /**
     * Clears every listener of every type on the bus.
     */
    public void removeEventListeners() {
        if (this.mEventBus == null) {
            return;
        }
        this.mEventBus.removeEventListeners();
    }

    /**
     * dispatch event
     *
     * @param event event
     */
    public void dispatchEvent(Event<String> event) {

        if (this.mEventBus == null) {
            return;
        }

        this.mEventBus.dispatchEvent(event);
    }

    /**
     * Receives the binder for the bound service and keeps meshService in step with the connection
     * state.
     */
    private final class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TelinkLog.i("onServiceConnected " + name);
            // Only this binder type yields a service reference. Any other binder leaves
            // meshService null.
            if (MeshService.MeshServiceBinder.class.isAssignableFrom(service.getClass())) {
                meshService = ((MeshService.MeshServiceBinder) service).getService();
                // Also sets the bound flag, so release unbinds even if bindService had returned
                // false.
                bindedService = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bindedService is left true because the binding stays registered, so release still
            // unbinds; while bound with BIND_AUTO_CREATE the system reconnects when the service
            // comes back.
            TelinkLog.i("onServiceDisconnected " + name);
            meshService = null;
        }
    }
}
