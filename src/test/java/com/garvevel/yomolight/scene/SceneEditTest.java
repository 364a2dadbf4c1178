/*
 * Edits existing scenes through the long-press menu's first bubble item. That item opens
 * ResetSceneActivity for a scene with a timer and ResetSceneNoActivity for one without. The first
 * test changes the name, time, days and action of a scene built by createScene. The second stores
 * a timerless scene directly through the mesh manager, then adds a lamp and a timer. Both wait for
 * the return to MainActivity and check the success toast, the row texts, and each lamp's scheduler
 * and scene state in MeshHost.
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

/** A scene with a timer is renamed and retimed; a scene without one gets a lamp and a timer. */
@RunWith(RobolectricTestRunner.class)
public class SceneEditTest extends SceneFixture {

    @Test
    public void renameAndRetimeSceneWithTimer() {
        createScene("晚安");
        longPress("tv_scene_title");
        tap("tv_bubble_1");
        assertEquals("ResetSceneActivity", screen().getClass().getSimpleName());
        // The edit screen starts from the stored timer, written time first as on the set-up
        // screen.
        assertEquals("07:30 | 工作日 | 开", ((TextView) view("tv_reset_select_weeks")).getText().toString());
        tap("ll_set_scene_name");
        ((TextView) view("et_dialog_input")).setText("早安");
        tap("tv_dialog_confirm");
        tap("ll_set_scene_timing");
        assertEquals("SetTimingActivity", screen().getClass().getSimpleName());
        TimePicker picker = (TimePicker) view("timepicker");
        // The picker is preloaded with the scene's hour, 7.
        assertEquals(7, picker.getHour());
        picker.setHour(22);
        picker.setMinute(5);
        RecyclerView week = (RecyclerView) view("recycler_week_list");
        // Work days 0 to 4 are already selected, so adding 5 and 6 selects all seven days, and the
        // summary then shows a single every-day label instead of a list.
        AppHost.click(week.getChildAt(5));
        AppHost.click(week.getChildAt(6));
        // switch_close turns the timer's action to switching the lamps off, which changes the last
        // part of the summary.
        tap("switch_close");
        tap("tv_save_timing");
        assertEquals("ResetSceneActivity", screen().getClass().getSimpleName());
        assertEquals("22:05 | 每天 | 关", ((TextView) view("tv_reset_select_weeks")).getText().toString());
        tap("tv_save_scene");
        // Saving rewrites the scene on both lamps; the test polls up to 20 s until the main screen
        // is current again.
        MeshHost.waitUntil("scene changed", 20_000, () -> screen() instanceof MainActivity);
        assertEquals("场景修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("早安", ((TextView) view("tv_scene_title")).getText().toString());
        assertEquals("每天 22:05 | 关", ((TextView) view("tv_scene_timing")).getText().toString());
        for (DeviceListBean lamp : DeviceManager.getInstance().getSaveDeviceList(app)) {
            // Still one scheduler entry per lamp: retiming replaced the old timer rather than
            // adding a second one.
            assertEquals(lamp.getDeviceId(), 1, timers(lamp).size());
        }
    }


    @Test
    public void editSceneWithoutTimerGivesItALampAndATimer() {
        // a scene of the first lamp with no timer, stored as the app stores scenes
        List<DeviceListBean> lamps = DeviceManager.getInstance().getSaveDeviceList(app);
        // -1 means no result yet; the wait below ends on whatever state the callback reports.
        AtomicInteger made = new AtomicInteger(-1);
        Map<String, Object> name = new java.util.HashMap<>();
        name.put("name", "阅读");
        // Only the first lamp is given, with a null second argument and a map carrying just the
        // name; the success callback sets the nickname and saves the bean through DeviceManager,
        // as the app stores scenes.
        JXManager.getInstance().getMeshManager().addDevicesToScene(java.util.Collections.singletonList(lamps.get(0).getDeviceId()),
                null, name, bean -> {
                    bean.getName().setNickname("阅读");
                    DeviceManager.getInstance().saveData(app, bean);
                    return Unit.INSTANCE;
                }, state -> {
                    made.set(state);
                    return Unit.INSTANCE;
                });
        MeshHost.waitUntil("scene stored", () -> made.get() >= 0);
        // The scene was stored outside the app's screens, so a refresh event is posted for the
        // scene tab to reload its rows before the title is read.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.garvevel.yomolight.event.LampEvent.RefreshSceneEvent());
        MeshHost.idle();
        assertEquals("阅读", ((TextView) view("tv_scene_title")).getText().toString());

        longPress("tv_scene_title");
        tap("tv_bubble_1");
        // A scene without a timer opens the other edit screen.
        assertEquals("ResetSceneNoActivity", screen().getClass().getSimpleName());
        tap("ll_set_scene_name");
        ((TextView) view("et_dialog_input")).setText("看书");
        tap("tv_dialog_confirm");
        tap("ll_add_device_to_scene");
        assertEquals("SceneDevicesListActivity", screen().getClass().getSimpleName());
        // Picks the first row of the lamp list; after saving, the scene is checked to hold two
        // entries.
        AppHost.click(((RecyclerView) view("recycler_lamp_list")).getChildAt(0));
        tap("tv_btn_confirm");
        assertEquals("ResetSceneNoActivity", screen().getClass().getSimpleName());
        tap("ll_set_scene_timing");
        assertEquals("SetTimingActivity", screen().getClass().getSimpleName());
        TimePicker picker = (TimePicker) view("timepicker");
        picker.setHour(20);
        picker.setMinute(0);
        RecyclerView week = (RecyclerView) view("recycler_week_list");
        // Days 0 and 2 are Monday and Wednesday.
        AppHost.click(week.getChildAt(0));
        AppHost.click(week.getChildAt(2));
        tap("switch_open");
        tap("tv_save_timing");
        assertEquals("ResetSceneNoActivity", screen().getClass().getSimpleName());
        assertEquals("20:00 | 周一 周三 | 开", ((TextView) view("tv_reset_select_weeks")).getText().toString());
        tap("tv_save_scene");
        // Waits up to 30 s, the same limit createScene uses.
        MeshHost.waitUntil("scene changed", 30_000, () -> screen() instanceof MainActivity);
        assertEquals("场景修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("看书", ((TextView) view("tv_scene_title")).getText().toString());
        assertEquals("周一 周三 20:00 | 开", ((TextView) view("tv_scene_timing")).getText().toString());
        // switch_open made the timer active, so the row's switch is selected.
        assertTrue(view("switch_scene").isSelected());
        DeviceListBean scene = DeviceManager.getInstance().getSaveSceneList(app).get(0);
        // The first lamp plus the one added in the picker.
        assertEquals(2, scene.getSubList().size());
        for (DeviceListBean lamp : lamps) {
            // Both lamps now carry exactly one timer and one scene, including the lamp that joined
            // through the edit.
            assertEquals(lamp.getDeviceId(), 1, timers(lamp).size());
            assertEquals(lamp.getDeviceId(), 1, ((Map<?, ?>) MeshHost.deviceState(lamp.getIdInt(), "scenes")).size());
        }
    }
}
