/*
 * Drives the scene screens end to end through SceneFixture to make scenes and switch their timers,
 * then checks both the list row texts and the per-lamp state held by MeshHost. Each test starts
 * from the fixture's two online lamps on the scenes tab. createScene returns on the main screen,
 * so the row views and its switch can be read at once. The switch's result is awaited through the
 * latest toast, because the round trip finishes asynchronously.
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

/** Jobs 1 and 3: a scene of two lamps with a work-day timer is made; its timer is switched off and on. */
@RunWith(RobolectricTestRunner.class)
public class SceneCreateTest extends SceneFixture {

    @Test
    public void createSceneOfTwoLampsWithWorkdayTimer() {
        createScene("晚安");
        assertEquals("晚安", ((TextView) view("tv_scene_title")).getText().toString());
        // The row text puts the days before the time, while the summary createScene checks on the
        // set-up screen puts the time first.
        assertEquals("工作日 07:30 | 开", ((TextView) view("tv_scene_timing")).getText().toString());
        assertTrue(view("switch_scene").isSelected());
        // both lamps keep the timer and the scene
        for (DeviceListBean lamp : DeviceManager.getInstance().getSaveDeviceList(app)) {
            // The lamp id is the failure message; one scheduler entry per lamp means the single
            // scene timer reached both lamps.
            assertEquals(lamp.getDeviceId(), 1, timers(lamp).size());
            // The lamp's own scene table must hold one entry, so the scene was written to each
            // lamp as well as stored in the app.
            assertEquals(lamp.getDeviceId(), 1, ((Map<?, ?>) MeshHost.deviceState(lamp.getIdInt(), "scenes")).size());
        }
    }


    @Test
    public void switchTimerOffAndOn() {
        createScene("晚安");
        tap("switch_scene");
        // Waits up to 20 s for the switch-off toast; the switch state is only checked after this.
        MeshHost.waitUntil("timer off", 20_000, () -> "关闭成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(view("switch_scene").isSelected());
        for (DeviceListBean lamp : DeviceManager.getInstance().getSaveDeviceList(app)) {
            // Switching the timer off removes the scheduler entry from each lamp.
            assertEquals(lamp.getDeviceId(), 0, timers(lamp).size());
        }

        tap("switch_scene");
        MeshHost.waitUntil("timer on", 20_000, () -> "开启成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view("switch_scene").isSelected());
        // After switching back on, the row shows the same timing text, so the timer comes back
        // with its old time and days.
        assertEquals("工作日 07:30 | 开", ((TextView) view("tv_scene_timing")).getText().toString());
        for (DeviceListBean lamp : DeviceManager.getInstance().getSaveDeviceList(app)) {
            assertEquals(lamp.getDeviceId(), 1, timers(lamp).size());
        }
    }

    @Test
    public void switchingOneOfTwoScenesKeepsItsOwnTimer() {
        createScene("起床");
        // Days 5 and 6 are Saturday and Sunday, since the fixture counts 0 as Monday; the summary
        // is given in the set-up screen's form, time first.
        createScene("夜灯", 22, 5, new int[]{5, 6}, "22:05 | 周六 周日 | 开");
        RecyclerView rows = (RecyclerView) view("recycler_scene_list");
        assertEquals(2, rows.getChildCount());
        AppHost.click(rows.getChildAt(0).findViewById(R.id.switch_scene));
        MeshHost.waitUntil("timer off", 20_000, () -> "关闭成功!".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.click(rows.getChildAt(0).findViewById(R.id.switch_scene));
        MeshHost.waitUntil("timer on", 20_000, () -> "开启成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the list rebind after the last toast before the row texts are read.
        MeshHost.idle();
        assertEquals("工作日 07:30 | 开", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_scene_timing)).getText().toString());
        assertEquals("周六 周日 22:05 | 开", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_scene_timing)).getText().toString());
        // each lamp keeps both timers, the first one at 07:30 again
        for (DeviceListBean lamp : DeviceManager.getInstance().getSaveDeviceList(app)) {
            // Two entries per lamp: switching the first scene off and on kept the second scene's
            // timer.
            assertEquals(lamp.getDeviceId(), 2, timers(lamp).size());
        }
    }
}
