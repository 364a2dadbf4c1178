package com.telbevan.iot.ext.sigmesh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.telbevan.sigmeshlib.telink.SigMeshBasic;
import com.telink.sig.mesh.light.MeshService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test host for code that runs on the mesh SDK stand-in, under Robolectric with the PAUSED main
 * looper: it names the lamps in range (setting mesh.lamps), switches Bluetooth on, grants the
 * location and Bluetooth permissions, and hosts MeshService the way the system would: when
 * TelinkSigMeshContext starts and binds it by name, the service is created as the bind is
 * delivered, so its service-created event reaches the context's receiver; after a release stopped
 * it, the next bind creates it anew (the lamps stay as they were). Use one host per test:
 * {@code host = MeshHost.start("503,505")} in @Before, {@code host.stop()} in @After; drive the
 * code under test with {@link #waitUntil}, and read what a device holds with {@link #deviceState}.
 */
public final class MeshHost {

    /** default wait of {@link #waitUntil(String, BooleanSupplier)}, in milliseconds */
    public static final long TIMEOUT_MS = 10_000;
    /** one step of a wait: real time slept and looper time let pass, in milliseconds */
    private static final long STEP_MS = 10;

    private final String previousLamps;
    private final Application app;
    private ServiceController<MeshService> service;
    private boolean created;

    private MeshHost(String lamps) {
        previousLamps = System.getProperty(MeshService.SETTING_LAMPS);
        if (lamps != null) {
            System.setProperty(MeshService.SETTING_LAMPS, lamps);
        } else {
            System.clearProperty(MeshService.SETTING_LAMPS);
        }
        app = RuntimeEnvironment.getApplication();
        // a phone on which Bluetooth is on and the app holds the permissions scanning asks for
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        // The vendor layer is a singleton that outlives a Robolectric test in this JVM: forget the
        // service and receiver an earlier test left there, so init starts and binds anew.
        SigMeshBasic.INSTANCE.release();

        service = Robolectric.buildService(MeshService.class);
        IBinder binder = service.get().new MeshServiceBinder() {
            @Override
            public MeshService getService() {
                return current();
            }
        };
        Intent byName = new Intent().setClassName(app, MeshService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                byName, new ComponentName(app, MeshService.class.getName()), binder);
    }

    /** Hosts the lamps of the setting (format of MeshService: product[@MAC][#address], ...); null: its default. */
    public static MeshHost start(String lamps) {
        return new MeshHost(lamps);
    }

    /** The service; created here if the app has not bound it yet. */
    public MeshService service() {
        return current();
    }

    /**
     * The running service, created if there is none: the first time, and again after the app
     * stopped it (a release), as the system creates a service anew for the next start.
     */
    private synchronized MeshService current() {
        if (created && stopRequested()) {
            service.destroy();
            service = Robolectric.buildService(MeshService.class);
            created = false;
        }
        if (!created) {
            created = true;
            service.create();
        }
        return service.get();
    }

    private boolean stopRequested() {
        boolean stopped = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopped |= intent.getComponent() != null
                    && MeshService.class.getName().equals(intent.getComponent().getClassName());
        }
        return stopped;
    }

    /** Destroys the service if it was created and restores the lamps setting. */
    public synchronized void stop() {
        if (created) {
            service.destroy();
            created = false;
            idle();
        }
        if (previousLamps != null) {
            System.setProperty(MeshService.SETTING_LAMPS, previousLamps);
        } else {
            System.clearProperty(MeshService.SETTING_LAMPS);
        }
    }

    /**
     * What the device at unicast address holds now: the field of that name of the stand-in's
     * device (see stubs/com/telink/sig/mesh/light/Lamp.java), e.g. "on", "lightnessLast", "scenes".
     */
    public static Object deviceState(int address, String field) {
        try {
            Field worldField = MeshService.class.getDeclaredField("world");
            worldField.setAccessible(true);
            for (Object device : (List<?>) worldField.get(null)) {
                Field addressField = device.getClass().getDeclaredField("address");
                addressField.setAccessible(true);
                if (addressField.getInt(device) == address) {
                    Field value = device.getClass().getDeclaredField(field);
                    value.setAccessible(true);
                    return value.get(device);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("no device field " + field, e);
        }
        throw new AssertionError("no device at address " + address);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets looper time pass by ms, running what falls due. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** {@link #waitUntil(String, long, BooleanSupplier)} with {@link #TIMEOUT_MS}. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, TIMEOUT_MS, condition);
    }

    /**
     * Runs the main looper until condition holds, letting real time (for coroutines and background
     * executors) and looper time pass together in small steps; fails after about timeoutMs of
     * either. Call it on the test thread.
     */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        for (long waited = 0; ; waited += STEP_MS) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (waited >= timeoutMs) {
                throw new AssertionError("timed out after " + timeoutMs + " ms waiting for " + what);
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted waiting for " + what, e);
            }
            idleFor(STEP_MS);
        }
    }

    /** Lets ms of real and looper time pass, running the main looper meanwhile. */
    public static void pass(long ms) {
        for (long waited = 0; waited < ms; waited += STEP_MS) {
            idle();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            idleFor(STEP_MS);
        }
        idle();
    }
}
