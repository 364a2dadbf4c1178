/*
 * Tests saving the lamp's current state as a named scene with a timer. The test opens the main
 * screen and then the lamp screen, walks the scene screen through its two checks (name, then
 * timer) and sets a weekday timer on SetTimingActivity. It reopens the timer to see the choice
 * kept. After saving, it checks the scene and scheduler records in DeviceManager, the JSON the
 * server holds, and the scenes tab of the main screen. setUp binds one lamp per test, and tearDown
 * ends the mesh session before stopping the host.
 */
package com.garvevel.yomolight.lampRegulate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.JsonBean;
import com.garvevel.yomolight.mvp.main.MainActivity;
import android.support.design.widget.TabLayout;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.lampRegulate.LampRegulateActivity;
import com.garvevel.yomolight.mvp.lampRegulate.setlampscene.SetLampSceneActivity;
import com.garvevel.yomolight.mvp.lampscene.settiming.SetTimingActivity;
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

/** "Save to scene" on the lamp control screen: a name and a timer make a scene with an alarm for the lamp. */
@RunWith(RobolectricTestRunner.class)
public class SaveLampToSceneTest {

    private AppHost host;
    private DeviceListBean lamp;

    @Before
    public void setUp() {
        host = AppHost.start("505");
        // The single bound lamp; its id must show up in both the scene and the alarm records.
        lamp = MeshLamps.add(1).get(0);
    }

    @After
    public void tearDown() {
        MeshLamps.release();
        host.stop();
    }

    /**
     * Fills the text dialog's input and confirms it with the dialog's own button.
     */
    private static void type(String text) {
        ((TextView) AppHost.find("et_dialog_input")).setText(text);
        AppHost.click(AppHost.find("tv_dialog_confirm"));
    }

    @Test
    public void aNamedTimedSceneIsMadeForTheLamp() {
        // The main screen is opened first so that backing out of the lamp screen returns to it.
        // The 2000 ms pass lets it settle before the lamp screen is launched.
        MainActivity main = host.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MeshHost.pass(2000);
        host.launch(LampRegulateActivity.class, new Intent(RuntimeEnvironment.getApplication(), LampRegulateActivity.class)
                .putExtra("title", "台灯").putExtra("deviceId", lamp.getDeviceId()).putExtra("modeId", 505));
        AppHost.click(AppHost.find("tv_save_to_pattern"));
        // Kept so the test can later wait for this scene screen to finish after the save.
        Activity screen = host.current();
        assertTrue(screen instanceof SetLampSceneActivity);

        // The save is refused first for the missing name, then, once a name is set, for the
        // missing timer.
        AppHost.click(AppHost.find("tv_save_scene"));
        assertEquals("请输入场景名称!", ShadowToast.getTextOfLatestToast());
        AppHost.click(AppHost.find("ll_set_scene_name"));
        type("读书");
        AppHost.click(AppHost.find("tv_save_scene"));
        assertEquals("请添加定时!", ShadowToast.getTextOfLatestToast());

        AppHost.click(AppHost.find("ll_set_scene_timing"));
        assertTrue(host.current() instanceof SetTimingActivity);
        TimePicker picker = (TimePicker) AppHost.find("timepicker");
        // Sets the timer to 07:05.
        picker.setHour(7);
        picker.setMinute(5);
        RecyclerView week = (RecyclerView) AppHost.find("recycler_week_list");
        // Clicks the first five day rows; the summary then expects the label for those five days.
        for (int day = 0; day < 5; day++) {
            AppHost.click(week.getChildAt(day));
        }
        // Turns the timer on, shown as the last part of the summary.
        AppHost.click(AppHost.find("switch_open"));
        AppHost.click(AppHost.find("tv_save_timing"));
        assertTrue(host.current() instanceof SetLampSceneActivity);
        // The summary's format is time, then days, then on or off, separated by " | ".
        assertEquals("07:05 | 工作日 | 开", ((TextView) AppHost.find("tv_select_weeks")).getText().toString());

        // the timer opens again on the choice made
        AppHost.click(AppHost.find("ll_set_scene_timing"));
        assertTrue(host.current() instanceof SetTimingActivity);
        assertEquals(7, (int) ((TimePicker) AppHost.find("timepicker")).getHour());
        assertTrue(AppHost.find("switch_open").isSelected());
        // Leaves the timer screen without saving, so the earlier choice must still stand.
        AppHost.click(AppHost.find("ll_back"));
        assertTrue(host.current() instanceof SetLampSceneActivity);

        AppHost.click(AppHost.find("tv_save_scene"));
        // A save that succeeds closes the scene screen, which is what this waits for.
        MeshHost.waitUntil("the scene saved", () -> screen.isFinishing());
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        List<DeviceListBean> scenes = DeviceManager.getInstance().getSaveSceneList(RuntimeEnvironment.getApplication());
        assertEquals(1, scenes.size());
        DeviceListBean scene = scenes.get(0);
        // The scene is of type ALARMSCENE; its associatedWith field holds the id of a separate
        // SCHEDULER record, and both records point at the lamp.
        assertEquals("ALARMSCENE", scene.getExtType());
        assertEquals(lamp.getDeviceId(), scene.getSubList().get(0).getDeviceId());
        DeviceListBean alarm = MeshLamps.stored(scene.getAssociatedWith());
        assertEquals("SCHEDULER", alarm.getType());
        assertEquals(lamp.getDeviceId(), alarm.getSubList().get(0).getDeviceId());
        // Polls the server's stored JSON for the scene name, because the upload can finish after
        // the screen closes.
        MeshHost.waitUntil("the scene held by the server", () -> {
            JsonBean held = HttpManager.getCommonApi().downloadJson(UserManager.getUserId()).blockingFirst().getResult();
            return held != null && held.getJsonStr().contains("读书");
        });

        // the scenes tab shows it, with its timer on
        assertTrue(host.current() instanceof LampRegulateActivity);
        AppHost.click(AppHost.find("ll_back"));
        assertTrue(host.current() == main);
        TabLayout tabs = main.findViewById(R.id.bottom_tabs);
        // Tab 2 of the main screen lists the scenes.
        tabs.getTabAt(2).select();
        MeshHost.pass(500);
        // Prints what AppHost.screen() returns; nothing checks that output.
        System.out.println(AppHost.screen());
        assertEquals("读书", ((TextView) AppHost.find("tv_scene_title")).getText().toString());
        // On the scenes tab the days come before the time, unlike the " | " summary on the scene
        // screen.
        assertEquals("工作日 07:05 | 开", ((TextView) AppHost.find("tv_scene_timing")).getText().toString());
        assertTrue(AppHost.find("switch_scene").isSelected());
    }
}
