package com.garvevel.yomolight.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.mvp.main.fragment_scene.HomeSceneFragment;
import com.garvevel.yomolight.utils.WeekUtils;
import com.telbevan.iot.api.DeviceType;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.api.bean.ExecutionListBean;
import com.telbevan.iot.api.bean.NameBean;
import com.telbevan.iot.api.bean.ParamsBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

/** The rules the scene jobs rest on: the week-day masks and texts, and how a stored timer's action and status show. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<AppCompatActivity> screen;

    @After
    public void clearDays() {
        WeekUtils.getInstance().release();
        if (screen != null) {
            screen.pause().stop().destroy(); // its scene page leaves the event bus, which outlives the test
        }
    }

    @Test
    public void weekDaysMakeMonToSunMasksAndTexts() {
        WeekUtils week = WeekUtils.getInstance();
        assertEquals(0, week.getWeekData());
        for (int day = 0; day < 5; day++) {
            week.changeWeek(day, true);
        }
        assertEquals(0b11111, week.getWeekData());
        week.changeWeek(6, true);
        week.changeWeek(0, false);
        week.changeWeek(7, true); // no eighth day
        assertEquals(0b1011110, week.getWeekData());
        week.release();
        assertEquals(0, week.getWeekData());

        assertEquals("周一 周二 周三 周四 周五", week.getSelectWeek(31));
        assertEquals("周一 周二 周三 周四 周五 周六 周日", week.getSelectWeek(127));
        assertEquals(Arrays.asList("周一", "周日"), week.getWeekStatus(65));
        assertEquals("", week.getSelectWeek(0));
    }

    /** A scene bound to a stored timer of the lamp "lamp". */
    private void storeScene(String id, String name, int weekDay, int hour, int minute, String action, Integer status) {
        DeviceManager store = DeviceManager.getInstance();
        DeviceListBean sub = new DeviceListBean();
        sub.setDeviceId("lamp");
        ParamsBean params = new ParamsBean();
        params.setWeekDay(weekDay);
        params.setHour(hour);
        params.setMinute(minute);
        params.setAction(action);
        params.setStatus(status);
        ExecutionListBean execution = new ExecutionListBean();
        execution.setParams(params);
        DeviceListBean alarm = new DeviceListBean();
        alarm.setDeviceId("alarm-" + id);
        alarm.setType(DeviceType.SCHEDULER.name());
        alarm.setSubList(Collections.singletonList(sub));
        alarm.setExecution(Collections.singletonList(execution));
        store.saveData(app, alarm);
        DeviceListBean scene = new DeviceListBean();
        scene.setDeviceId(id);
        scene.setType(DeviceType.SCENE.name());
        scene.setName(new NameBean(null, null, null, null, name));
        scene.setSubList(Collections.singletonList(sub));
        scene.setAssociatedWith(alarm.getDeviceId());
        store.saveData(app, scene);
    }

    private static View row(RecyclerView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void rowsShowTheDaysTimeAndActionOfTheirTimer() {
        storeScene("s1", "起床", 31, 7, 5, "YES", 1);
        storeScene("s2", "周末", 96, 9, 30, "NO", 0);
        storeScene("s3", "两天", 65, 22, 0, "NO", 1);
        storeScene("s4", "每天", 127, 12, 0, "YES", 0);
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = screen.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeSceneFragment()).commitNow();
        MeshHost.idle();
        RecyclerView list = activity.findViewById(R.id.recycler_scene_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(4, list.getChildCount());

        assertEquals("起床", ((TextView) row(list, 0, R.id.tv_scene_title)).getText().toString());
        assertEquals("工作日 07:05 | 开", ((TextView) row(list, 0, R.id.tv_scene_timing)).getText().toString());
        assertTrue(row(list, 0, R.id.switch_scene).isSelected());
        assertEquals("周六 周日 09:30 | 关", ((TextView) row(list, 1, R.id.tv_scene_timing)).getText().toString());
        assertFalse(row(list, 1, R.id.switch_scene).isSelected());
        assertEquals("周一 周日 22:00 | 关", ((TextView) row(list, 2, R.id.tv_scene_timing)).getText().toString());
        assertTrue(row(list, 2, R.id.switch_scene).isSelected());
        assertEquals("每天 12:00 | 开", ((TextView) row(list, 3, R.id.tv_scene_timing)).getText().toString());
        assertFalse(row(list, 3, R.id.switch_scene).isSelected());
    }
}
