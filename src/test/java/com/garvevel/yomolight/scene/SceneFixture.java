/*
 * Brings the app to the scenes tab with two bound, online lamps before each test, and offers the
 * UI helpers the scene tests share. Setup runs in order: start the host, sign up, launch
 * MainActivity so the mesh starts, scan until two distinct lamps appear, bind them, step the main
 * looper until both report online, then select the third tab. The helpers find views by id name
 * and fail with a dump of the screen, drive createScene through the set-up, lamp and timing
 * screens, and read lamp state kept by MeshHost. tearDown releases the mesh manager before
 * stopping the host.
 */
package com.garvevel.yomolight.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/** The scenes tab of a signed-in user whose two lamps were added and are online; helpers for the scene jobs. */
public abstract class SceneFixture {

    protected AppHost host;
    /**
     * The Robolectric application, passed to DeviceManager and JXManager for stored data.
     */
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void addTwoLampsAndOpenScenes() {
        host = AppHost.start("503,505");
        AppHost.signUp("abc12345");
        // the main screen starts the mesh (a fresh one); the lamps are then added the way the search
        // screen does: scan, bind; the SDK's device service stores them through DeviceManager
        host.launch(MainActivity.class, new Intent());
        // Gives the freshly started mesh time to run before discovery begins.
        MeshHost.pass(1000);
        // A copy-on-write list, since the discovery callback may add while the test thread polls
        // its size; the contains check keeps a lamp reported in several scans from counting twice.
        List<String> found = new CopyOnWriteArrayList<>();
        JXManager.getInstance().getMeshManager().discoverDevice(list -> {
            for (DeviceListBean bean : list) {
                if (!found.contains(bean.getDeviceId())) {
                    found.add(bean.getDeviceId());
                }
            }
            return Unit.INSTANCE;
        }, null);
        MeshHost.waitUntil("two lamps found", () -> found.size() == 2);
        JXManager.getInstance().getMeshManager().stopDiscoverDevice();
        // -1 means no state yet; any state from the callback ends the wait, and the next assert
        // requires it to be Finish.
        AtomicInteger bound = new AtomicInteger(-1);
        JXManager.getInstance().getMeshManager().bindDevice(found, null, list -> Unit.INSTANCE, null,
                state -> {
                    bound.set(state);
                    return Unit.INSTANCE;
                }, null);
        MeshHost.waitUntil("lamps bound", 30_000, () -> bound.get() >= 0);
        assertEquals(FinishStates.Finish.getState(), bound.get());
        // Both lamps must now be in the app's stored device list, which online() and the tests
        // read.
        assertEquals(2, DeviceManager.getInstance().getSaveDeviceList(app).size());

        // the lamps report online on the library's heartbeat check, a timer of the main looper
        for (int step = 0; step < 200 && online() < 2; step++) {
            MeshHost.idleFor(100);
            MeshHost.pass(5);
        }
        assertEquals(2, online());
        TabLayout tabs = host.current().findViewById(R.id.bottom_tabs);
        // Tab index 2 is the scenes tab; idling lets its fragment attach before tests read its
        // views.
        tabs.getTabAt(2).select();
        MeshHost.idle();
    }

    @After
    public void tearDown() {
        // Releases the mesh manager singleton first, then stops the host.
        JXManager.getInstance().release();
        host.stop();
    }

    protected int online() {
        int n = 0;
        for (DeviceListBean lamp : DeviceManager.getInstance().getSaveDeviceList(app)) {
            // A lamp counts as online only with states present and non-zero active flags; null
            // states or null flags count as offline.
            if (lamp.getStates() != null && lamp.getStates().getActiveFlags() != null && lamp.getStates().getActiveFlags() != 0) {
                n++;
            }
        }
        return n;
    }

    protected static View view(String id) {
        View view = AppHost.find(id);
        // Fails with the id and a dump of the current screen, rather than with a later
        // NullPointerException.
        assertNotNull("no view " + id + " shown:\n" + AppHost.screen(), view);
        return view;
    }

    protected static void tap(String id) {
        AppHost.click(view(id));
    }

    protected Activity screen() {
        // Idles first so pending activity starts and finishes settle before the current activity
        // is read.
        MeshHost.idle();
        return host.current();
    }

    /** Creates a scene of both lamps with the timer 07:30 on work days, switching the lamps on. */
    protected void createScene(String name) {
        createScene(name, 7, 30, new int[]{0, 1, 2, 3, 4}, "07:30 | 工作日 | 开");
    }

    /** Creates a scene of both lamps with a timer switching them on at that time on those days (0 = Monday). */
    protected void createScene(String name, int hour, int minute, int[] days, String summary) {
        // "add" in the scenes tab's title bar (the other tabs have one too)
        for (android.support.v4.app.Fragment tab : ((MainActivity) screen()).getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.garvevel.yomolight.mvp.main.fragment_scene.HomeSceneFragment) {
                AppHost.click(tab.getView().findViewById(R.id.ll_right));
            }
        }
        assertEquals("SetSceneActivity", screen().getClass().getSimpleName());
        tap("ll_set_scene_name");
        ((TextView) view("et_dialog_input")).setText(name);
        tap("tv_dialog_confirm");

        tap("ll_add_device_to_scene");
        assertEquals("SceneDevicesListActivity", screen().getClass().getSimpleName());
        RecyclerView lamps = (RecyclerView) view("recycler_lamp_list");
        // Rows 0 and 1 are the two lamps added in setup, so every scene from here holds both.
        AppHost.click(lamps.getChildAt(0));
        AppHost.click(lamps.getChildAt(1));
        tap("tv_btn_confirm");
        assertEquals("SetSceneActivity", screen().getClass().getSimpleName());

        tap("ll_set_scene_timing");
        Activity timing = screen();
        assertEquals("SetTimingActivity", timing.getClass().getSimpleName());
        TimePicker picker = (TimePicker) view("timepicker");
        picker.setHour(hour);
        picker.setMinute(minute);
        RecyclerView week = (RecyclerView) view("recycler_week_list");
        for (int day : days) {
            AppHost.click(week.getChildAt(day));
        }
        tap("switch_open");
        tap("tv_save_timing");
        assertEquals("SetSceneActivity", screen().getClass().getSimpleName());
        // The set-up screen writes the summary as time, then days, then action; callers pass it in
        // that form.
        assertEquals(summary, ((TextView) view("tv_select_weeks")).getText().toString());

        tap("tv_save_scene");
        // Saving writes the scene and its timer to the lamps, so the main screen is awaited for up
        // to 30 s.
        MeshHost.waitUntil("scene made", 30_000, () -> screen() instanceof MainActivity);
        assertEquals("场景创建成功!", ShadowToast.getTextOfLatestToast());
    }

    protected void setActiveFlags(String lamp, int flags) {
        // Changes the stored bean and writes it back through updateDevice, so later reads of the
        // device list see the new flags.
        DeviceListBean bean = DeviceManager.getInstance().getDataBean(app, lamp);
        bean.getStates().setActiveFlags(flags);
        DeviceManager.getInstance().updateDevice(app, lamp, bean);
    }

    protected static void longPress(String id) {
        View row = view(id);
        // Climbs to the view whose parent is the RecyclerView, which is the whole row, and
        // long-clicks that instead of the inner view found by id.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        MeshHost.idle();
    }

    /** the scheduler entries the lamp keeps */
    protected static Map<?, ?> timers(DeviceListBean lamp) {
        // Reads the lamp's scheduler table from MeshHost's device state; its size is the number of
        // timers.
        return (Map<?, ?>) MeshHost.deviceState(lamp.getIdInt(), "schedulers");
    }
}
