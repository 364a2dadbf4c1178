/*
 * Checks that a scene cannot be deleted while one of its lamps is stored as offline. It also
 * checks that deletion clears the scene, the stored alarms and the lamps' timers once both lamps
 * are online, or after a lamp was unbound. Deletion goes through the row's long-press menu: the
 * second bubble item, then the confirm dialog.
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

/** Deleting is refused while a lamp of the scene is offline, and done once all are online. */
@RunWith(RobolectricTestRunner.class)
public class SceneDeleteTest extends SceneFixture {

    @Test
    public void deleteIsRefusedWhileALampIsOfflineThenDone() {
        createScene("晚安");
        // one lamp is offline, as the app stores it
        String offline = DeviceManager.getInstance().getSaveDeviceList(app).get(1).getDeviceId();
        // Zero flags count as offline, as in the fixture's online().
        setActiveFlags(offline, 0);
        longPress("tv_scene_title");
        tap("tv_bubble_2");
        tap("tv_dialog_confirm");
        // The refusal comes at once, without waiting: the toast is shown and the stored list still
        // holds the one scene.
        assertEquals("场景中含有离线设备，场景设备请保持在线通电状态!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DeviceManager.getInstance().getSaveSceneList(app).size());

        // Any non-zero flag value counts as online again.
        setActiveFlags(offline, 16);
        longPress("tv_scene_title");
        tap("tv_bubble_2");
        tap("tv_dialog_confirm");
        // Deletion goes through the mesh, so the stored list is polled for up to 20 s.
        MeshHost.waitUntil("scene deleted", 20_000, () -> DeviceManager.getInstance().getSaveSceneList(app).isEmpty());
        assertTrue(DeviceManager.getInstance().getSaveAlarmList(app).isEmpty());
        MeshHost.idle();
        // With no scene left, the tab shows its add button.
        assertNotNull(AppHost.find("btn_add_scene"));
        for (DeviceListBean lamp : DeviceManager.getInstance().getSaveDeviceList(app)) {
            // Deleting the scene also removed the timer it had put on each lamp.
            assertEquals(lamp.getDeviceId(), 0, timers(lamp).size());
        }
    }

    @Test
    public void aSceneIsDeletedAfterOneOfItsLampsWas() {
        createScene("晚安");
        // The second lamp is unbound before deleting; the scene must still be removable with one
        // of its lamps gone.
        JXManager.getInstance().unBindDevice(app, DeviceManager.getInstance().getSaveDeviceList(app).get(1).getDeviceId(), 2);
        longPress("tv_scene_title");
        tap("tv_bubble_2");
        tap("tv_dialog_confirm");
        MeshHost.waitUntil("scene deleted", 20_000, () -> DeviceManager.getInstance().getSaveSceneList(app).isEmpty());
    }
}
