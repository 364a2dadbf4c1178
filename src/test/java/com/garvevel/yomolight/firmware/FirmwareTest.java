/*
 * Drives the firmware screen under Robolectric with the two mesh lamps set up in setUp. It checks
 * which rows offer an update, which progress texts the dialog shows during an update, and which
 * version is stored afterwards. Each test opens FirmwareActivity through open() and finds a lamp's
 * row with button(). runUntilToast then steps the main looper until the update's outcome toast
 * appears. tearDown releases the lamps before stopping the host.
 */
package com.garvevel.yomolight.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.lampRegulate.MeshLamps;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.firmware.FirmwareActivity;
import com.garvevel.yomolight.mvp.main.lamp_detail.LampDetailActivity;
import com.google.gson.Gson;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Firmware update of table lamps from the firmware screen, on the mesh stand-in (Telink path). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

    private AppHost host;
    /**
     * The lamp the tests expect to be offered the update; it starts on version "35".
     */
    private DeviceListBean table;
    /**
     * A lamp the first test treats as another model, so it is never offered the update.
     */
    private DeviceListBean bulb;

    @Before
    public void setUp() {
        host = AppHost.start("503,505");
        MeshLamps.add(2);
        table = MeshLamps.lamp(505);
        bulb = MeshLamps.lamp(503);
    }

    @After
    public void tearDown() {
        // Releases the lamps before the host stops, the reverse of the order setUp built them in.
        MeshLamps.release();
        host.stop();
    }

    /**
     * Launches the firmware screen and returns its list, which holds one row per lamp.
     */
    private RecyclerView open() {
        host.launch(FirmwareActivity.class, new Intent(RuntimeEnvironment.getApplication(), FirmwareActivity.class));
        return (RecyclerView) AppHost.find("recycler_firmware");
    }

    /**
     * Finds a lamp's row by a name text that ends with the device id and returns that row's
     * button; the button's selected state marks a lamp that is offered the update. Only rows
     * currently attached to the list are searched, and a missing row fails the test with an error
     * that names the id.
     */
    private static View button(RecyclerView list, String deviceId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_firmware_name)).getText().toString().endsWith(deviceId)) {
                return row.findViewById(R.id.tv_firmware_button);
            }
        }
        throw new AssertionError("no row of " + deviceId);
    }

    /** Runs the main looper one task at a time until the toast, noting each text the progress dialog shows. */
    private static List<String> runUntilToast(String toast) {
        List<String> shown = new ArrayList<>();
        // The deadline is measured in wall-clock time, so the loop ends even while the shadow
        // clock barely moves.
        long end = System.currentTimeMillis() + MeshHost.TIMEOUT_MS;
        while (!toast.equals(ShadowToast.getTextOfLatestToast())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no toast " + toast + "; shown " + shown);
            }
            // When the main looper has nothing due, the loop sleeps 5 ms of real time so work on
            // other threads can post, then moves the shadow clock 5 ms so delayed tasks become
            // due.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                continue;
            }
            // Runs a single task so the dialog text can be read before the next progress update
            // overwrites it.
            shadowOf(Looper.getMainLooper()).runOneTask();
            View tips = AppHost.find("tv_loading_tips");
            String text = tips == null ? null : ((TextView) tips).getText().toString();
            // Records a text only when it differs from the last one recorded, so repeats collapse:
            // "0%", "0%", "10%" gives two entries. A missing dialog (null) is never recorded.
            if (text != null && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text))) {
                shown.add(text);
            }
        }
        return shown;
    }

    @Test
    public void aTableLampOn35IsUpdatedWithProgress() {
        assertEquals("35", table.getDeviceInfo().getSwVersion());
        RecyclerView list = open();
        // Two rows, one for each lamp set up in setUp.
        assertEquals(2, list.getChildCount());
        assertFalse("a lamp of another model is not offered", button(list, bulb.getDeviceId()).isSelected());
        assertTrue(button(list, table.getDeviceId()).isSelected());

        button(list, table.getDeviceId()).performClick();
        List<String> shown = runUntilToast("升级完成!");
        // Eleven distinct steps from 0% to 100% in tens; duplicates are already dropped by
        // runUntilToast.
        assertEquals(Arrays.asList("固件升级0%", "固件升级10%", "固件升级20%", "固件升级30%", "固件升级40%", "固件升级50%",
                "固件升级60%", "固件升级70%", "固件升级80%", "固件升级90%", "固件升级100%"), shown);
        // Lets time pass after the toast so the dialog can close before the check below.
        MeshHost.pass(200);
        assertNull("the progress dialog closes", AppHost.find("tv_loading_tips"));
        // The stored version becomes "v29", with a prefix that the starting "35" lacks.
        assertEquals("v29", MeshLamps.stored(table.getDeviceId()).getDeviceInfo().getSwVersion());
        assertFalse("updated, the lamp is no longer offered", button(list, table.getDeviceId()).isSelected());

        // The detail screen must show the new version too, so it reads the stored record rather
        // than an older copy.
        host.launch(LampDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), LampDetailActivity.class)
                .putExtra("deviceId", table.getDeviceId()));
        assertEquals("v29", ((TextView) AppHost.find("tv_sw_version")).getText().toString());
    }

    @Test
    public void aFailedOrTimedOutUpdateSaysSoAndLeavesTheVersion() {
        RecyclerView list = open();
        // The firmware screen just launched is the current activity, which gives access to its
        // presenter.
        FirmwareActivity screen = (FirmwareActivity) host.current();
        // an image the lamp refuses
        screen.getPresenter().updateOta(table.getDeviceId(), new byte[]{1, 2});
        // A two-byte image is enough for the lamp to refuse it and for the failure toast to
        // appear.
        runUntilToast("升级失败，请检查后再试!");
        MeshHost.pass(200);
        assertNull("the progress dialog closes", AppHost.find("tv_loading_tips"));

        // the lamp out of range: the update finds no device with its address
        DeviceListBean away = MeshLamps.stored(table.getDeviceId());
        away.getDeviceInfo().setMac("A4:C1:38:00:00:99");
        // The changed address is saved and then pushed to the mesh, so the next update looks for a
        // device the mesh does not have and times out.
        DeviceManager.getInstance().updateDeviceData(RuntimeEnvironment.getApplication(), away);
        JXManager.getInstance().sendLampListToSdk(RuntimeEnvironment.getApplication());
        AppHost.click(button(list, table.getDeviceId()));
        runUntilToast("升级超时，请检查后再试!");
        MeshHost.pass(200);
        assertNull("the progress dialog closes", AppHost.find("tv_loading_tips"));
        // Neither outcome changes the stored version, and the lamp stays offered.
        assertEquals("35", MeshLamps.stored(table.getDeviceId()).getDeviceInfo().getSwVersion());
        assertTrue(button(list, table.getDeviceId()).isSelected());
    }

    /** A copy of a stored lamp under another id, with its state and version changed. */
    private static void storeLike(DeviceListBean lamp, String id, Integer activeFlags, String version, boolean withStates) {
        // A Gson round trip gives a deep copy, so the changes below leave the original lamp's
        // record untouched.
        DeviceListBean copy = new Gson().fromJson(new Gson().toJson(lamp), DeviceListBean.class);
        copy.setDeviceId(id);
        copy.getName().setNickname("LIGHT " + id);
        copy.getDeviceInfo().setSwVersion(version);
        if (withStates) {
            copy.getStates().setActiveFlags(activeFlags);
        } else {
            // A copy without states models a lamp that has reported nothing.
            copy.setStates(null);
        }
        DeviceManager.getInstance().saveData(RuntimeEnvironment.getApplication(), copy);
    }

    @Test
    public void onlyOnlineTableLampsOnA35VersionMayUpdate() {
        storeLike(table, "offline", 0, "35", true);
        storeLike(table, "nostate", 16, "35", false);
        storeLike(table, "older", 16, "34", true);
        storeLike(table, "v35", 16, "v35", true);
        storeLike(bulb, "bulb35", 16, "35", true);
        RecyclerView list = open();
        // Seven rows: the two lamps from setUp plus the five copies.
        assertEquals(7, list.getChildCount());
        assertTrue(button(list, table.getDeviceId()).isSelected());
        // "v35" is offered like "35", so the prefixed form counts as the same version.
        assertTrue(button(list, "v35").isSelected());
        // These are not offered: the other model, active flags 0, null states, version "34", and
        // the other model on "35".
        for (String id : new String[]{bulb.getDeviceId(), "offline", "nostate", "older", "bulb35"}) {
            assertFalse(id, button(list, id).isSelected());
        }
    }
}
